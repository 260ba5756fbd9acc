/*
 * Adds string views and helpers on top of the fields CertificateParser fills from certificate
 * bytes. Getters expose the parsed serial, key, issuer, subject and extension bytes. The text
 * builders join a CertBlock's parts in reverse index order, then its main and last parts, with
 * decoded prefix and separator strings. The date helpers either return the raw validity text or
 * reformat it through formatDate. A pin string can be stored with setPin and is passed into the
 * block builders as their value argument.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.priretec.fido.core.message.ProtocolException2;
import com.dalleria.oms.auth.message.VersionInfo;

import java.io.UnsupportedEncodingException;

public class CertificateInfo extends CertificateParser {
  /**
   * Starts as an empty string rather than null, so builders called before setPin receive an empty
   * value.
   */
  public String pin = "";

  public CertificateInfo() {
  }

  public CertificateInfo(byte[] certBytes) throws CryptoException2 {
    super(certBytes);
  }

  public void setPin(String pin) {
    this.pin = pin;
  }

  public String getPin() {
    return this.pin;
  }

  public String getIssuerName() {
    StringBuilder builder = new StringBuilder();
    builder.append(ProtocolException2.decode(""));
    builder.append(this.version);
    return new String(builder.toString());
  }

  public String getSerialHex() {
    return HexCodec.toHexLowerSpaced(this.integerBytes);
  }

  public String getNotBefore() {
    StringBuilder builder = new StringBuilder();
    builder.append("");
    builder.append(this.integerLength);
    return new String(builder.toString());
  }

  public String getSubjectName() {
    return this.signatureAlgorithm;
  }

  public String encryptPin() throws UnsupportedEncodingException {
    return this.encryptBlocks(this.issuerField, this.pin, VersionInfo.unmask(""));
  }

  public String encryptData(String value) throws UnsupportedEncodingException {
    return this.encryptBlocks(this.issuerField, value, VersionInfo.unmask(""));
  }

  public String encryptDataWith(String separator, String value) throws UnsupportedEncodingException {
    return this.encryptBlocks(this.issuerField, value, separator);
  }

  /**
   * Builds, in order: a decoded prefix, the subject block's value text from decryptPin and the
   * separator; then each part from the highest index down to 0, each with a prefix and trailing
   * separator; then the main part with prefix and separator; then the last part with a prefix and
   * no separator. With partCount 2 and separator S the order is head, parts[1]+S, parts[0]+S,
   * main+S, last. The head always comes from the subject block, whichever block is passed in.
   */
  public String encryptBlocks(CertBlock block, String value, String separator) throws UnsupportedEncodingException {
    String empty = new String();
    StringBuilder headBuilder = new StringBuilder();
    headBuilder.append(VersionInfo.unmask(""));
    headBuilder.append(this.decryptPin());
    headBuilder.append(separator);
    String head = headBuilder.toString();
    StringBuilder startBuilder = new StringBuilder();
    startBuilder.append(empty);
    startBuilder.append(head);
    String joined = startBuilder.toString();

    // partCount 0 skips this loop, leaving only the head, main and last pieces.
    for(int index = block.partCount - 1; index >= 0; --index) {
      StringBuilder partBuilder = new StringBuilder();
      partBuilder.append(ProtocolException2.decode(""));
      partBuilder.append(new String(block.parts[index]));
      partBuilder.append(separator);
      String part = partBuilder.toString();
      StringBuilder joinBuilder = new StringBuilder();
      joinBuilder.append(joined);
      joinBuilder.append(part);
      joined = joinBuilder.toString();
    }

    StringBuilder mainBuilder = new StringBuilder();
    mainBuilder.append(VersionInfo.unmask(""));
    mainBuilder.append(new String(block.mainPart));
    mainBuilder.append(separator);
    String main = mainBuilder.toString();
    StringBuilder withMainBuilder = new StringBuilder();
    withMainBuilder.append(joined);
    withMainBuilder.append(main);
    String withMain = withMainBuilder.toString();
    StringBuilder lastBuilder = new StringBuilder();
    lastBuilder.append(ProtocolException2.decode(""));
    lastBuilder.append(new String(block.lastPart));
    String last = lastBuilder.toString();
    StringBuilder resultBuilder = new StringBuilder();
    resultBuilder.append(withMain);
    resultBuilder.append(last);
    return resultBuilder.toString();
  }

  /**
   * Slices the raw notBefore text at characters 0-2, 2-4 and 4-6 with decoded strings between and
   * around them; text shorter than six characters makes substring throw
   * StringIndexOutOfBoundsException.
   */
  public String getFormattedDateA() {
    String date = this.formatNotBeforeField(0);
    StringBuilder builder = new StringBuilder();
    builder.append(VersionInfo.unmask(""));
    builder.append(date.substring(0, 2));
    builder.append(ProtocolException2.decode(""));
    builder.append(date.substring(2, 4));
    builder.append(VersionInfo.unmask(""));
    builder.append(date.substring(4, 6));
    builder.append(ProtocolException2.decode(""));
    return builder.toString();
  }

  public String getDateByIndex(int index) {
    return this.formatNotBeforeField(index);
  }

  /**
   * Same slicing as getFormattedDateA, but over the raw notAfter text.
   */
  public String getFormattedDateB() {
    String date = this.formatDateField(0);
    StringBuilder builder = new StringBuilder();
    builder.append(VersionInfo.unmask(""));
    builder.append(date.substring(0, 2));
    builder.append(ProtocolException2.decode(""));
    builder.append(date.substring(2, 4));
    builder.append(VersionInfo.unmask(""));
    builder.append(date.substring(4, 6));
    builder.append(ProtocolException2.decode(""));
    return builder.toString();
  }

  public String getNotAfterByIndex(int index) {
    return this.formatDateField(index);
  }

  /**
   * Index 0 gives the raw notAfter text, 1 and 2 run formatDate with two different decoded
   * separators, and any other index gives an empty string.
   */
  public String formatDateField(int index) {
    if (index == 0) {
      return new String(this.notAfter);
    } else {
      if (index == 1) {
        return this.formatDate(new String(this.notAfter), VersionInfo.unmask(""));
      } else {
        return index == 2 ? this.formatDate(new String(this.notAfter), ProtocolException2.decode("")) : "";
      }
    }
  }

  /**
   * Same dispatch as formatDateField but for notBefore, with the two decoded separators in swapped
   * positions.
   */
  public String formatNotBeforeField(int index) {
    if (index == 0) {
      return new String(this.notBefore);
    } else {
      if (index == 1) {
        return this.formatDate(new String(this.notBefore), ProtocolException2.decode(""));
      } else {
        return index == 2 ? this.formatDate(new String(this.notBefore), VersionInfo.unmask("")) : "";
      }
    }
  }

  /**
   * Reads the first eight ASCII digits as two-digit year, month, day and hour, moves the hour
   * forward by nine and rolls any overflow into the next day, month and year. The result is year,
   * month and day joined with decoded strings, chosen by whether month and day are single-digit.
   */
  public String formatDate(String date, String separator) {
    byte[] digits = date.getBytes();
    // February is fixed at 28 days, so the rollover does not account for leap years.
    int[] daysInMonth = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    String formatted;
    if (date != null) {
      // Subtracting 48, the code of '0', turns each ASCII digit into its value; e.g. "99" gives
      // 9*10 + 9 = 99.
      int year = (digits[0] - 48) * 10 + digits[1] - 48;
      int month = (digits[2] - 48) * 10 + digits[3] - 48;
      int day = (digits[4] - 48) * 10 + digits[5] - 48;
      int hour = (digits[6] - 48) * 10 + digits[7] - 48;
      // Two-digit years above 50 map to 19xx, and 50 or below map to 20xx; e.g. 51 gives 1951 and
      // 50 gives 2050.
      if (year > 50) {
        year += 1900;
      } else {
        year += 2000;
      }

      // shift the hour by nine and carry the overflow into day and month
      hour += 9;
      if (hour > 23) {
        day++;
      }

      // Rolls to the first of the next month. Example: 991231200000Z gives hour 29 > 23, so day 32
      // > 31, then month 13 and day 1, and the next step turns that into January of 2000.
      if (day > daysInMonth[month - 1]) {
        month++;
        day = 1;
      }

      // Month 13 only comes from a December rollover and becomes January of the following year.
      int fullYear = month > 12 ? year + 1 : year;
      month = month > 12 ? 1 : month;
      String yearText = new Integer(fullYear).toString();
      String yearMonth;
      if (month < 10) {
        StringBuilder monthBuilder = new StringBuilder();
        monthBuilder.append(yearText);
        monthBuilder.append(VersionInfo.unmask(""));
        monthBuilder.append(month);
        yearMonth = monthBuilder.toString();
      } else {
        StringBuilder monthBuilder = new StringBuilder();
        monthBuilder.append(yearText);
        monthBuilder.append(ProtocolException2.decode(""));
        monthBuilder.append(month);
        yearMonth = monthBuilder.toString();
      }

      if (day < 10) {
        StringBuilder dayBuilder = new StringBuilder();
        dayBuilder.append(yearMonth);
        dayBuilder.append(VersionInfo.unmask(""));
        dayBuilder.append(day);
        return dayBuilder.toString();
      }

      StringBuilder dayBuilder = new StringBuilder();
      dayBuilder.append(yearMonth);
      dayBuilder.append(ProtocolException2.decode(""));
      dayBuilder.append(day);
      formatted = dayBuilder.toString();
    } else {
      formatted = "";
    }

    return formatted;
  }

  /**
   * Returns the FileUtil.compare result of a decoded byte string checked against the raw notAfter
   * bytes.
   */
  public int computeHash() {
    byte[] prefix = ProtocolException2.decode("").getBytes();
    return FileUtil.compare(prefix, this.notAfter);
  }

  public String decryptPin() throws UnsupportedEncodingException {
    return this.toStringBlock(this.subjectField, this.pin);
  }

  public String decryptText() throws UnsupportedEncodingException {
    // Converts the subject block's value bytes with FileUtil.toChars and cuts the text at the
    // first occurrence of a decoded marker; when the marker is absent the whole text is returned.
    byte[] blockBytes = this.getBlockBytes(this.subjectField);
    int length = blockBytes.length;
    char[] chars = FileUtil.toChars(blockBytes, length);
    String text = new String(chars);
    int end = text.indexOf(ProtocolException2.decode(""));
    return end < 0 ? text.substring(0) : text.substring(0, end);
  }

  public String decryptPinWith(String value) throws UnsupportedEncodingException {
    return this.toStringBlock(this.subjectField, value);
  }

  public String toStringBlock(CertBlock block, String value) throws UnsupportedEncodingException {
    return new String(block.value);
  }

  public byte[] getBlockBytes(CertBlock block) throws UnsupportedEncodingException {
    return block.value;
  }

  /**
   * Joins the subject parts and drops the final character of the result; if partCount is 0 the
   * joined text is empty and substring(0, -1) throws StringIndexOutOfBoundsException.
   */
  public String decryptPinTrimmed() throws UnsupportedEncodingException {
    String joined = this.concatBlocks(this.subjectField, this.pin, ProtocolException2.decode(""));
    return joined.substring(0, joined.length() - 1);
  }

  public String encryptText(String value) throws UnsupportedEncodingException {
    return this.concatBlocks(this.subjectField, value, VersionInfo.unmask(""));
  }

  public String decryptWithKey(String value, String separator) throws UnsupportedEncodingException {
    return this.concatBlocks(this.subjectField, value, separator);
  }

  /**
   * For each part from the highest index down to 0, appends a decoded prefix, the part text and
   * the separator; unlike encryptBlocks, it adds no head, main or last piece.
   */
  public String concatBlocks(CertBlock block, String value, String separator) throws UnsupportedEncodingException {
    StringBuffer buffer = new StringBuffer();

    for(int index = block.partCount - 1; index >= 0; --index) {
      StringBuilder partBuilder = new StringBuilder();
      partBuilder.append(VersionInfo.unmask(""));
      partBuilder.append(new String(block.parts[index]));
      partBuilder.append(separator);
      String part = partBuilder.toString();
      buffer.append(part);
    }

    return buffer.toString();
  }

  public String decryptTrimmed() throws UnsupportedEncodingException {
    return this.encryptBlocks(this.subjectField, this.pin, ProtocolException2.decode(""));
  }

  public String encryptWithDefault(String value) throws UnsupportedEncodingException {
    return this.encryptBlocks(this.subjectField, value, VersionInfo.unmask(""));
  }

  public String encryptWithText(String value, String separator) throws UnsupportedEncodingException {
    return this.encryptBlocks(this.subjectField, value, separator);
  }

  public String getSubjectKeyHex() {
    return HexCodec.toHexLowerSpaced(this.subjectKey);
  }

  public byte[] getSubjectKeyBytes() {
    return this.subjectKey;
  }

  /**
   * Each call builds a new BigNumberCodec from the subject key bytes, and that constructor can
   * throw CryptoException2.
   */
  public BigNumberCodec getPublicKey() throws CryptoException2 {
    return new BigNumberCodec(this.subjectKey);
  }

  public String getModulusHex() {
    return HexCodec.toHexLowerSpaced(this.extensionData.signatureValue.oid);
  }

  /**
   * Compares the signature OID with oidConstant18 through oidConstant32 in that order and returns
   * the decoded name tied to the first match; an OID that matches none falls through to the final
   * default string.
   */
  public String getAlgorithmName() throws CryptoException2 {
    BerCodec codec = new BerCodec();
    byte[] oid = this.extensionData.signatureValue.oid;
    if (codec.compareBytes(oid, OidConstants.oidConstant18) == 0) {
      return new String(VersionInfo.unmask(""));
    } else if (codec.compareBytes(oid, OidConstants.oidConstant19) == 0) {
      return new String(ProtocolException2.decode(""));
    } else if (codec.compareBytes(oid, OidConstants.oidConstant20) == 0) {
      return new String(VersionInfo.unmask(""));
    } else if (codec.compareBytes(oid, OidConstants.oidConstant21) == 0) {
      return new String(ProtocolException2.decode(""));
    } else if (codec.compareBytes(oid, OidConstants.oidConstant22) == 0) {
      return new String(VersionInfo.unmask(""));
    } else if (codec.compareBytes(oid, OidConstants.oidConstant23) == 0) {
      return new String(ProtocolException2.decode(""));
    } else if (codec.compareBytes(oid, OidConstants.oidConstant24) == 0) {
      return new String(VersionInfo.unmask(""));
    } else if (codec.compareBytes(oid, OidConstants.oidConstant25) == 0) {
      return new String(ProtocolException2.decode(""));
    } else if (codec.compareBytes(oid, OidConstants.oidConstant26) == 0) {
      return new String(VersionInfo.unmask(""));
    } else if (codec.compareBytes(oid, OidConstants.oidConstant27) == 0) {
      return new String(ProtocolException2.decode(""));
    } else if (codec.compareBytes(oid, OidConstants.oidConstant28) == 0) {
      return new String(VersionInfo.unmask(""));
    } else if (codec.compareBytes(oid, OidConstants.oidConstant29) == 0) {
      return new String(ProtocolException2.decode(""));
    } else if (codec.compareBytes(oid, OidConstants.oidConstant30) == 0) {
      return new String(VersionInfo.unmask(""));
    } else {
      return codec.compareBytes(oid, OidConstants.oidConstant31) == 0 ? new String(ProtocolException2.decode("")) : (codec.compareBytes(oid, OidConstants.oidConstant32) == 0 ? new String(VersionInfo.unmask("")) : new String(ProtocolException2.decode("")));
    }
  }

  public String getIssuerMainPart() throws UnsupportedEncodingException {
    return this.getStringFromBlock(this.issuerField);
  }

  public String getSubjectMainPart() throws UnsupportedEncodingException {
    return this.getStringFromBlock(this.subjectField);
  }

  public String getStringFromBlock(CertBlock block) throws UnsupportedEncodingException {
    return new String(block.mainPart);
  }

  /**
   * This getter and the ones after it return the inherited arrays themselves, so a caller writing
   * into them changes this object's state.
   */
  public byte[] getIssuerBytes() {
    return this.issuerBytes;
  }

  public byte[] getSubjectBytes() {
    return this.subjectBytes;
  }

  public byte[] getIntegerEncoding() {
    return this.integerEncoding;
  }

  public byte[] getExtensionEncoded() {
    return this.extensionData.encodedBytes;
  }

  /**
   * Copies the final 20 bytes of the encoded extension data; with fewer than 20 bytes the start
   * index is negative and System.arraycopy throws IndexOutOfBoundsException.
   */
  public byte[] getLast20Bytes() {
    byte[] encoded = this.getExtensionEncoded();
    byte[] tail = new byte[20];
    System.arraycopy(encoded, encoded.length - 20, tail, 0, 20);
    return tail;
  }
}
