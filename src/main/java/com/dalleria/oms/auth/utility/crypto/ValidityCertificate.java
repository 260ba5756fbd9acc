/*
 * Extends CertificateInfo with checks on its notAfter date and with getters that store each
 * inherited value in a field before returning it. Both date checks build a GregorianCalendar from
 * notAfter and compare it with the current time.
 */
package com.dalleria.oms.auth.utility.crypto;

import java.io.UnsupportedEncodingException;
import java.util.GregorianCalendar;

public class ValidityCertificate
extends CertificateInfo {
    private boolean expired;
    private boolean valid;
    private String subjectName;
    private String issuerName;
    private int validityState;
    private String theSerial;
    private String theFingerprint;
    private String subject;

    public ValidityCertificate(byte[] bytes, String theSubject) throws CryptoException2 {
        super(bytes);
        this.subject = theSubject;
    }

    public String getSubject() {
        return this.subject;
    }

    @Override
    public String getAlgorithmName() throws CryptoException2 {
        this.subjectName = super.getAlgorithmName();
        return this.subjectName;
    }

    public String getIssuerName2() throws UnsupportedEncodingException {
        this.issuerName = super.decryptText();
        return this.issuerName;
    }

    public String getSerial() throws UnsupportedEncodingException {
        this.theSerial = super.getSerialHex();
        return this.theSerial;
    }

    public String getFingerprint() {
        this.theFingerprint = super.getFormattedDateB();
        return this.theFingerprint;
    }

    // The date holds two-digit year, month, day, hour, minute and second fields.
    public boolean isCurrentlyValid() {
        String dateString = new String(this.notAfter);
        // The year text is a prefix string joined to the first two digits. The month is reduced by
        // one because GregorianCalendar months start at 0.
        int year = Integer.parseInt(SecureChannel.decodeString("") + dateString.substring(0, 2));
        int month = Integer.parseInt(dateString.substring(2, 4)) - 1;
        int day = Integer.parseInt(dateString.substring(4, 6));
        int hour = Integer.parseInt(dateString.substring(6, 8));
        int minute = Integer.parseInt(dateString.substring(8, 10));
        int second = Integer.parseInt(dateString.substring(10, 12));
        GregorianCalendar cal = new GregorianCalendar(year, month, day);
        // Fields 11, 12 and 13 are Calendar.HOUR_OF_DAY, MINUTE and SECOND.
        cal.set(11, hour);
        cal.set(12, minute);
        cal.set(13, second);
        // XOR with true negates, so the result is true when the parsed date is not later than now.
        this.valid = cal.after(new GregorianCalendar()) ^ true;
        return this.valid;
    }

    public boolean isExpired() {
        return this.expired;
    }

    // 1 when more than 31 days remain, 0 when fewer remain, -1 once the date has passed.
    public int checkValidityState() {
        String dateString = new String(this.notAfter);
        int year = Integer.parseInt(RsaPkcs1Codec.xorDecode("") + dateString.substring(0, 2));
        int month = Integer.parseInt(dateString.substring(2, 4)) - 1;
        int day = Integer.parseInt(dateString.substring(4, 6));
        int hour = Integer.parseInt(dateString.substring(6, 8));
        int minute = Integer.parseInt(dateString.substring(8, 10));
        int second = Integer.parseInt(dateString.substring(10, 12));
        GregorianCalendar cal = new GregorianCalendar(year, month, day);
        cal.set(11, hour);
        cal.set(12, minute);
        cal.set(13, second);
        long certMills = cal.getTimeInMillis();
        long today = new GregorianCalendar().getTimeInMillis();
        // The difference is in milliseconds, and 2678400000 is 31 × 86,400,000. Exactly 31 days
        // left, or none, gives 0 because the test is strictly greater.
        long calMills = certMills - today;
        if (calMills >= 0L) {
            if (calMills > 2678400000L) {
                this.validityState = 1;
            } else {
                this.validityState = 0;
            }
        } else if (calMills < 0L) {
            this.validityState = -1;
        }
        return this.validityState;
    }
}
