// Stand-in for the inzisoft camera OCR engine (com.inzisoft.mobile): the text fields read off an ID card. There is no text reader, so the fields stay empty.
package com.inzisoft.mobile.data;

public class IDCardRecognizeResult {
    String name = "", rrn = "", date = "", address = "", issueOffice = "", licenseNumber = "", licenseType = "",
            securitySerial = "", dateStart = "", dateEnd = "", valid = "";
    byte[] photoFace;
    boolean grayScale;
    int recogType;

    public String getName() { return name; }
    public String getRrn() { return rrn; }
    public int getRrnLength(android.content.Context context) { return rrn.length(); }
    public String getDate() { return date; }
    public String getAddress() { return address; }
    public String getIssueOffice() { return issueOffice; }
    public String getLicenseNumber() { return licenseNumber; }
    public int getLicenseNumberLength(android.content.Context context) { return licenseNumber.length(); }
    public String getLicenseType() { return licenseType; }
    public String getSecuritySerial() { return securitySerial; }
    public String getDateStart() { return dateStart; }
    public String getDateEnd() { return dateEnd; }
    public String getValid() { return valid; }
    public byte[] getPhotoFaceByte() { return photoFace; }
    public boolean getIsGrayScale() { return grayScale; }
    public int getRecogType() { return recogType; }
}
