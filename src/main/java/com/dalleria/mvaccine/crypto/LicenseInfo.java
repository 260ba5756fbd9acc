/*
 * Wraps a record parsed by ParsedRecord and exposes its fields as text, bytes and hex. The
 * byte-array constructor lets the superclass parse the data, then classifies the second header
 * bytes against a fixed list of tags and stores the result in both keyFormat and algorithm. Date
 * getters read the expiry or issue date as raw text or pass it through formatDate, which rolls the
 * day, month and year forward when a nine-hour shift passes midnight. The string builders join a
 * header's extensions, highest index first, with its public key and signature, placing separators
 * between parts.
 */
package com.dalleria.mvaccine.crypto;

import java.io.UnsupportedEncodingException;

public class LicenseInfo extends ParsedRecord {
    public String suffix = "";

    public LicenseInfo() {
    }

    public LicenseInfo(byte[] data) throws CipherException {
        super(data);
        // The field initialisers for keyFormat and algorithm run after super(data) returns and
        // before this line, so the detected variant assigned here is not reset to the empty
        // string.
        keyFormat = algorithm = detectVariant();
    }

    // The key algorithm named by the subject's variant tag
    public String keyFormat = "";
    public String algorithm = "";

    // The subject public key as RSA parameters
    public KeyParams getKeyParams() throws CipherException {
        return new KeyParams(payloadBytes);
    }

    public SessionListener openSession() throws CipherException {
        return new com.dalleria.mvaccine.crypto.SessionListener(payloadBytes);
    }

    /**
     * getRawBytes and getBytesL both return the firstHeaderBytes array itself rather than a copy,
     * and getTrailingBytes reads from it.
     */
    public byte[] getRawBytes() {
        return firstHeaderBytes;
    }

    public String formatDate(String dateStr, String separator) {
        byte[] dateBytes = dateStr.getBytes();
        String formatted = "";
        int[] daysInMonth = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

        if (dateStr != null) {
            // Each pair of characters is read as two ASCII digits, giving year, month, day and
            // hour from the first eight characters; anything after them is ignored.
            int year = (dateBytes[0] - 0x30) * 10 + dateBytes[1] - 0x30;
            int month = (dateBytes[2] - 0x30) * 10 + dateBytes[3] - 0x30;
            int day = (dateBytes[4] - 0x30) * 10 + dateBytes[5] - 0x30;
            int hour = (dateBytes[6] - 0x30) * 10 + dateBytes[7] - 0x30;

            // Two-digit years pivot at 50: 51 becomes 1951, while 50 and below become 20xx, so 07
            // becomes 2007.
            if (year > 50) {
                year += 1900;
            } else {
                year += 2000;
            }

            // Adding nine hours moves the date forward one day when the hour is 15 or later.
            // Example: 99123115 gives day 32, which exceeds 31, so month becomes 13 and day 1, and
            // then year becomes 2000 with month 1.
            int mappedHour = hour + 9;
            if (mappedHour > 23) {
                day++;
            }

            // The day limit comes from the fixed table, where February has 28 days in every year.
            if (day > daysInMonth[month - 1]) {
                month++;
                day = 1;
            }

            if (month > 12) {
                year++;
                month = 1;
            }

            // Month and day are appended through int-to-string concatenation, each preceded by
            // fixed text.
            Integer yearInt = new Integer(year);
            String yearStr = yearInt.toString();

            if (month < 10) {
                formatted = yearStr + Asn1Codec.decodeText("") + month;
            } else {
                formatted = yearStr + Asn1Codec.decodeText("") + month;
            }

            if (day < 10) {
                formatted = formatted + Asn1Codec.decodeText("") + day;
            } else {
                formatted = formatted + Asn1Codec.decodeText("") + day;
            }
        }

        return formatted;
    }

    /**
     * Hex view of the second header bytes, the same bytes that detectVariant classifies.
     */
    public String getHexPayload() {
        return HexUtil.toHex(secondHeaderBytes);
    }

    public String getStringC() {
        return label;
    }

   /**
    * Mode 0 returns the raw expiry date text, modes 1 and 2 return it through formatDate, and any
    * other mode gives an empty string.
    */
   public String getTextByMode(int mode) {
        if (mode == 0) {
            return new String(expiryDate);
        }
        if (mode == 1) {
            byte[] arr = expiryDate;
            return formatDate(new String(arr), Asn1Codec.decodeText(""));
        }
        if (mode == 2) {
            byte[] arr = expiryDate;
            return formatDate(new String(arr), Asn1Codec.decodeText(""));
        }
        return "";
    }

    public String getTextByIndex(int index) {
        return getIssueTextByMode(index);
    }

    /**
     * Returns on the first tag whose compareBytes result is 0, so tags earlier in the list take
     * precedence; when none matches, the final fallback text is returned.
     */
    public String detectVariant() throws CipherException {
        Asn1Codec asn1Codec = new Asn1Codec();
        byte[] payload = secondHeaderBytes;

        if (asn1Codec.compareBytes(payload, ConstantData.EMPTY_TAG_UU) == 0) {
            return new String(Asn1Codec.decodeText(""));
        }
        if (asn1Codec.compareBytes(payload, ConstantData.EMPTY_TAG_L) == 0) {
            return new String(Asn1Codec.decodeText(""));
        }
        if (asn1Codec.compareBytes(payload, ConstantData.EMPTY_TAG_m) == 0) {
            return new String(Asn1Codec.decodeText(""));
        }
        if (asn1Codec.compareBytes(payload, ConstantData.EMPTY_TAG_E) == 0) {
            return new String(Asn1Codec.decodeText(""));
        }
        if (asn1Codec.compareBytes(payload, ConstantData.EMPTY_TAG_P) == 0) {
            return new String(Asn1Codec.decodeText(""));
        }
        if (asn1Codec.compareBytes(payload, ConstantData.EMPTY_TAG_x) == 0) {
            return new String(Asn1Codec.decodeText(""));
        }
        if (asn1Codec.compareBytes(payload, ConstantData.EMPTY_TAG_t) == 0) {
            return new String(Asn1Codec.decodeText(""));
        }
        if (asn1Codec.compareBytes(payload, ConstantData.EMPTY_TAG_M) == 0) {
            return new String(Asn1Codec.decodeText(""));
        }
        if (asn1Codec.compareBytes(payload, ConstantData.EMPTY_TAG_c) == 0) {
            return new String(Asn1Codec.decodeText(""));
        }
        if (asn1Codec.compareBytes(payload, ConstantData.EMPTY_TAG_y) == 0) {
            return new String(Asn1Codec.decodeText(""));
        }
        if (asn1Codec.compareBytes(payload, ConstantData.EMPTY_TAG_W) == 0) {
            return new String(Asn1Codec.decodeText(""));
        }
        if (asn1Codec.compareBytes(payload, ConstantData.EMPTY_TAG_b) == 0) {
            return new String(Asn1Codec.decodeText(""));
        }
        if (asn1Codec.compareBytes(payload, ConstantData.EMPTY_TAG_j) == 0) {
            return new String(Asn1Codec.decodeText(""));
        }
        if (asn1Codec.compareBytes(payload, ConstantData.EMPTY_TAG_K) == 0) {
            return new String(Asn1Codec.decodeText(""));
        }
        if (asn1Codec.compareBytes(payload, ConstantData.EMPTY_TAG_a) == 0) {
            return new String(Asn1Codec.decodeText(""));
        }

        return new String(Asn1Codec.decodeText(""));
    }

    /**
     * Follows the same mode rules as getTextByMode but reads the issue date; getTextByIndex
     * delegates here.
     */
    public String getIssueTextByMode(int mode) {
        if (mode == 0) {
            return new String(issueDate);
        }
        if (mode == 1) {
            byte[] arr = issueDate;
            return formatDate(new String(arr), Asn1Codec.decodeText(""));
        }
        if (mode == 2) {
            byte[] arr = issueDate;
            return formatDate(new String(arr), Asn1Codec.decodeText(""));
        }
        return "";
    }

    public byte[] getBytesL() {
        return firstHeaderBytes;
    }

    public byte[] getRawB() {
        return rawBytes;
    }

    /**
     * Walks the extensions from index extensionCount - 1 down to 0, so with two extensions the
     * text holds extensions[1] and then extensions[0], each with fixed text before it and the
     * separator after it.
     */
    public String buildFieldString(LengthHeader header, String suffix, String separator) throws UnsupportedEncodingException {
        StringBuffer builder = new StringBuffer();

        for (int i = header.extensionCount - 1; i >= 0; i--) {
            builder.append(Asn1Codec.decodeText("") + new String(header.extensions[i]) + separator);
        }

        return builder.toString();
    }

    public String getTextForPair(String header, String separator) throws UnsupportedEncodingException {
        return buildFieldString(secondHeader, header, separator);
    }

    public String getTextPairD(String header, String separator) throws UnsupportedEncodingException {
        return buildFullString(secondHeader, header, separator);
    }

    public String getTextPair(String header, String separator) throws UnsupportedEncodingException {
        return buildFullString(firstHeader, separator, header);
    }

    /**
     * Splits the first six characters of the expiry date text into three pairs, each preceded by
     * fixed text and followed at the end by more; a date shorter than six characters makes
     * substring throw.
     */
    public String getFormattedCode() {
        String dateStr = getTextByMode(0);
        return Asn1Codec.decodeText("") + dateStr.substring(0, 2) +
                Asn1Codec.decodeText("") + dateStr.substring(2, 4) +
                Asn1Codec.decodeText("") + dateStr.substring(4, 6) +
                Asn1Codec.decodeText("");
    }

    /**
     * Searches expiryDate for the bytes of a fixed marker string and returns the position that
     * FileBytes.indexOfBytes reports.
     */
    public int getLengthOfD() {
        byte[] signatureBytes = Asn1Codec.decodeText("").getBytes();
        int idx = FileBytes.indexOfBytes(signatureBytes, expiryDate);
        return idx;
    }

    public String getStringK2() {
        return new String(Asn1Codec.decodeText("") + versionNumber);
    }

    public String getLabel() {
        return suffix;
    }

    public String getTextWithDefault(String header) throws UnsupportedEncodingException {
        return buildFullString(secondHeader, header, Asn1Codec.decodeText(""));
    }

    public String getTextWithSuffix(String header) throws UnsupportedEncodingException {
        return getHeaderText(secondHeader, header);
    }

    public String getTextForLabel(String header) throws UnsupportedEncodingException {
        return buildFullString(firstHeader, header, Asn1Codec.decodeText(""));
    }

    public byte[] getBytesE() {
        return secondHeaderBytes;
    }

    public String getTextM() {
        return new String("" + tagValue);
    }

    public byte[] getHeaderBytes(LengthHeader header) throws UnsupportedEncodingException {
        return header.header;
    }

    public String getHeaderText(LengthHeader header, String suffix) throws UnsupportedEncodingException {
        return new String(header.header);
    }

    /**
     * Returns the second header's raw header bytes as a String, which is the leading part of every
     * buildFullString result.
     */
    public String getDateWithSuffix() throws UnsupportedEncodingException {
        return getHeaderText(secondHeader, suffix);
    }

    /**
     * The result starts with the second header's text from getDateWithSuffix, whichever header is
     * passed. It then adds the given header's extensions in descending index order, then the
     * public key, and finally the signature, which is the only part with no separator after it.
     */
    public String buildFullString(LengthHeader header, String prefix, String separator) throws UnsupportedEncodingException {
        String base = new String();
        base = base + (Asn1Codec.decodeText("") + getDateWithSuffix() + separator);

        for (int i = header.extensionCount - 1; i >= 0; i--) {
            base = base + (Asn1Codec.decodeText("") + new String(header.extensions[i]) + separator);
        }

        base = base + (Asn1Codec.decodeText("") + new String(header.publicKey) + separator);
        base = base + (Asn1Codec.decodeText("") + new String(header.signature));

        return base;
    }

    public String getTextMode(int mode) {
        return getTextByMode(mode);
    }

    /**
     * Copies the last 20 bytes of firstHeaderBytes; for a 300-byte array that is indexes 280 to
     * 299, and an array shorter than 20 bytes makes arraycopy throw.
     */
    public byte[] getTrailingBytes() {
        byte[] raw = getRawBytes();
        byte[] digest = new byte[20];
        System.arraycopy(raw, raw.length - 20, digest, 0, 20);
        return digest;
    }

    public String getDateForLabel(String header) throws UnsupportedEncodingException {
        return buildFieldString(secondHeader, header, Asn1Codec.decodeText(""));
    }

    /**
     * Decodes the second header's bytes with the modified-UTF-8 reader, then cuts at the first
     * occurrence of the fixed marker text, keeping the whole string when the marker is absent.
     */
    public String getDecodedName() throws UnsupportedEncodingException {
        String result;
        byte[] raw = getHeaderBytes(secondHeader);
        char[] decoded = FileBytes.decodeModifiedUtf8(raw, raw.length);
        result = new String(decoded);

        int end = result.indexOf(Asn1Codec.decodeText(""));

        if (end < 0) {
            return result.substring(0);
        }

        return result.substring(0, end);
    }

    public String getTextFromA() throws UnsupportedEncodingException {
        return getPublicKeyText(firstHeader);
    }

    public String getDateWithLabel() throws UnsupportedEncodingException {
        return buildFullString(secondHeader, suffix, Asn1Codec.decodeText(""));
    }

    /**
     * Drops only the last character of the built text; with no extensions the built string is
     * empty and substring throws StringIndexOutOfBoundsException.
     */
    public String getDateStamp() throws UnsupportedEncodingException {
        String inner = buildFieldString(secondHeader, suffix, Asn1Codec.decodeText(""));
        return inner.substring(0, inner.length() - 1);
    }

    public String getLabelText() throws UnsupportedEncodingException {
        return buildFullString(firstHeader, suffix, Asn1Codec.decodeText(""));
    }

    public String getTextFromD() throws UnsupportedEncodingException {
        return getPublicKeyText(secondHeader);
    }

    public String getPublicKeyText(LengthHeader header) throws UnsupportedEncodingException {
        return new String(header.publicKey);
    }

    /**
     * Applies the same pairing as getFormattedCode, to the issue date text.
     */
    public String getShortDate() {
        String dateStr = getIssueTextByMode(0);
        return Asn1Codec.decodeText("") + dateStr.substring(0, 2) +
                Asn1Codec.decodeText("") + dateStr.substring(2, 4) +
                Asn1Codec.decodeText("") + dateStr.substring(4, 6) +
                Asn1Codec.decodeText("");
    }

    public byte[] getBytesF() {
        return payloadBytes;
    }

    public void setSuffix(String label) {
        suffix = label;
    }

    /**
     * Hex forms of the first header bytes and the payload bytes, matching getHexPayload for the
     * second header.
     */
    public String getHexL() {
        return HexUtil.toHex(firstHeaderBytes);
    }

    public String getHexF() {
        return HexUtil.toHex(payloadBytes);
    }
}
