/*
 * Walks a DER-encoded certificate held in one byte array with a shared BerCodec and stores the
 * pieces it finds in public fields. parse reads the outer sequence header, then
 * parseTbsCertificate calls the per-field parsers in a fixed order. Each parser takes the array
 * and the current offset and returns how many bytes it consumed, and the caller adds that to its
 * running offset, so the calls must stay in encoding order. Validity times are stored after
 * conversion by formatUtcTime, and isValid later compares them with today's date. xorDecode
 * supplies the year prefix and one exception text.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.dalleria.oms.asm.api.dialog.samsungpass.SPassError;

import java.util.Calendar;

/**
 * Calling parse again on the same instance overwrites the fields the new input reaches, but
 * extension, signatureValue and extensionData are set only by optional parts, so they keep earlier
 * values when the new input lacks those parts.
 */
public class CertificateParser {
	
	public static final String DEFAULT_LABEL = "";
	public static final String DEFAULT_VALUE = "";
	public static final String DEFAULT_TAG = "";
	/**
	 * Filled by parseSerial with the decoded integer's data, while integerLength takes its
	 * keySize.
	 */
	public byte[] integerBytes;
	/**
	 * The serial number's full encoding from its first byte to its end, so the tag and length
	 * bytes are included.
	 */
	public byte[] integerEncoding;
	CertBlock issuerField;
	CertBlock subjectField;
	ExtensionBlock extensionData;
	/**
	 * Filled by parseSignatureOid from the bit string that follows the outer algorithm block.
	 */
	byte[] signatureOid;
    public int integerLength;
    public byte[] signatureValue;
    /**
     * One more than the encoded value, so an encoded 2 is stored as 3.
     */
    public int version;
    /**
     * Set only when a context tag [1] part appears in the TBS body; signatureValue is set the same
     * way for tag [2].
     */
    public byte[] extension;
    public byte[] subjectKey;
    /**
     * notBefore and notAfter hold the text produced by formatUtcTime, not the raw bytes read from
     * the array.
     */
    public byte[] notBefore;
    public byte[] notAfter;
    byte[] subjectBytes;
	byte[] issuerBytes;
	/**
	 * One decoder is shared by every parse step, which reads header and body sizes from the
	 * CryptoState each call returns.
	 */
	public BerCodec reader;
	public String signatureAlgorithm;
	
	/**
	 * Leaves every parsed field unset until parse is called.
	 */
	public CertificateParser() {
        this.integerBytes = null;
        this.integerEncoding = null;
        this.signatureAlgorithm = DEFAULT_TAG;
        this.issuerField = null;
        this.subjectField = null;
        this.issuerBytes = null;
        this.subjectBytes = null;
        this.notBefore = null;
        this.notAfter = null;
        this.subjectKey = null;
        this.extension = null;
        this.signatureValue = null;
        this.extensionData = null;
        this.signatureOid = null;
        this.reader = new BerCodec();
    }
	
	/**
	 * Parses at once, so any decoding error is thrown from the constructor and no instance is
	 * returned.
	 */
	public CertificateParser(final byte[] certBytes) throws CryptoException2 {
        this.integerBytes = null;
        this.integerEncoding = null;
        this.signatureAlgorithm = DEFAULT_TAG;
        this.issuerField = null;
        this.subjectField = null;
        this.issuerBytes = null;
        this.subjectBytes = null;
        this.notBefore = null;
        this.notAfter = null;
        this.subjectKey = null;
        this.extension = null;
        this.signatureValue = null;
        this.extensionData = null;
        this.signatureOid = null;
        this.reader = new BerCodec();
        this.parse(certBytes);
    }
	
	public void parse(final byte[] certBytes) throws CryptoException2 {
        int offset = 0;
        // Only the outer header is consumed, so the next offset points at the start of the TBS
        // sequence inside it.
        offset += this.reader.decodeSequence(certBytes, offset).type;
        offset += this.parseTbsCertificate(certBytes, offset);
        offset += this.skipField(certBytes, offset);
        this.parseSignatureOid(certBytes, offset);
    }
	
	/**
	 * Returns the bytes consumed from the TBS header onward, so parse can move on to the outer
	 * algorithm block.
	 */
	public int parseTbsCertificate(final byte[] certBytes, final int offset) throws CryptoException2 {
        int currentOffset = offset;
        final CryptoState seq = this.reader.decodeSequence(certBytes, currentOffset);
        currentOffset += seq.type;
        // The CryptoState's version field holds the sequence body size and its type field holds
        // the header size.
        final int tbsLength = seq.version;
        currentOffset += this.parseVersion(certBytes, currentOffset);
        currentOffset += this.parseSerial(certBytes, currentOffset);
        currentOffset += this.parseSignatureAlgorithm(certBytes, currentOffset);
        currentOffset += this.parseIssuer(certBytes, currentOffset);
        currentOffset += this.parseValidity(certBytes, currentOffset);
        currentOffset += this.parseSubject(certBytes, currentOffset);
        currentOffset += this.parsePublicKey(certBytes, currentOffset);
        // Up to three optional context-tagged parts are read, one per guard, while the bytes
        // consumed so far (the header included) stay below the body size.
        if (currentOffset - offset < tbsLength) {
            currentOffset += this.parseExtensions(certBytes, currentOffset);
        }
        if (currentOffset - offset < tbsLength) {
            currentOffset += this.parseExtensions(certBytes, currentOffset);
        }
        if (currentOffset - offset < tbsLength) {
            currentOffset += this.parseExtensions(certBytes, currentOffset);
        }
        return currentOffset - offset;
    }
	
	/**
	 * The context tag picks the target: [1] fills extension, [2] fills signatureValue and [3]
	 * builds an ExtensionBlock, and any other tag throws.
	 */
	public int parseExtensions(final byte[] certBytes, final int offset) throws CryptoException2 {
        int consumed = 0;
        int currentOffset = offset;
        final CryptoState decode = this.reader.decodeContext(certBytes, currentOffset);
        currentOffset += decode.type;
        if (decode.mode == 0x1) {
            consumed = this.parseSubjectKeyValue(certBytes, currentOffset);
        }
        else if (decode.mode == 0x2) {
            consumed = this.parseSignatureValue(certBytes, currentOffset);
        }
        else {
            if (decode.mode != 0x3) {
                throw new CryptoException2(SPassError.decode(""));
            }
            // The ExtensionBlock starts after the context header and reports its own length, which
            // is added to the header size for the return value.
            this.extensionData = new ExtensionBlock(certBytes, currentOffset);
            consumed = this.extensionData.length;
        }
        currentOffset += consumed;
        return currentOffset - offset;
    }
	
	/**
	 * The version part must carry context tag [0], or the method throws before reading the integer
	 * inside it.
	 */
	public int parseVersion(final byte[] certBytes, final int offset) throws CryptoException2 {
        int currentOffset = offset;
        final CryptoState decode = this.reader.decodeContext(certBytes, currentOffset);
        if (decode.mode != 0x0) {
            throw new CryptoException2(SPassError.decode(""));
        }
        currentOffset += decode.type;
        final CryptoState verDecode = this.reader.decodeInteger(certBytes, currentOffset);
        currentOffset += verDecode.type;
        this.version = verDecode.keySize + 1;
        return currentOffset - offset;
    }
	
	public int parseSerial(final byte[] certBytes, final int offset) throws CryptoException2 {
        int currentOffset = offset;
        final CryptoState decode = this.reader.decodeInteger(certBytes, currentOffset);
        currentOffset += decode.type;
        this.integerBytes = decode.data;
        this.integerLength = decode.keySize;
        // The copy spans from the starting offset to the end of the integer, so header bytes come
        // along with the value.
        this.integerEncoding = new byte[currentOffset - offset];
        System.arraycopy(certBytes, offset, this.integerEncoding, 0, this.integerEncoding.length);
        return currentOffset - offset;
    }
	
	/**
	 * Compares the raw bytes at offset with three fixed encodings and consumes exactly the length
	 * of the first one that matches, setting the label tied to it.
	 */
	public int parseSignatureAlgorithm(final byte[] certBytes, final int offset) throws CryptoException2 {
        int currentOffset = offset;
        if (this.reader.compareRange(OidConstants.oidConstant15, 0, certBytes, currentOffset, OidConstants.oidConstant15.length) == 0) {
            this.signatureAlgorithm = DEFAULT_VALUE;
            currentOffset += OidConstants.oidConstant15.length;
            return currentOffset - offset;
        }
        if (this.reader.compareRange(OidConstants.oidConstant16, 0, certBytes, currentOffset, OidConstants.oidConstant16.length) == 0) {
            this.signatureAlgorithm = DEFAULT_LABEL;
            currentOffset += OidConstants.oidConstant16.length;
            return currentOffset - offset;
        }
        if (this.reader.compareRange(OidConstants.oidConstant14, 0, certBytes, currentOffset, OidConstants.oidConstant14.length) == 0) {
            this.signatureAlgorithm = "";
            currentOffset += OidConstants.oidConstant14.length;
            return currentOffset - offset;
        }
        // With no match, the default label is kept, and the block is decoded as a sequence and
        // skipped whole, header size plus body size.
        this.signatureAlgorithm = DEFAULT_TAG;
        final CryptoState decode = this.reader.decodeSequence(certBytes, currentOffset);
        currentOffset += decode.type;
        currentOffset += decode.version;
        return currentOffset - offset;
    }
	
	/**
	 * Returns the CertBlock's length, which is also the number of raw bytes copied into
	 * issuerBytes.
	 */
	public int parseIssuer(final byte[] certBytes, final int offset) throws CryptoException2 {
        int currentOffset = offset;
        this.issuerField = new CertBlock(certBytes, currentOffset);
        currentOffset += this.issuerField.length();
        this.issuerBytes = new byte[currentOffset - offset];
        System.arraycopy(certBytes, offset, this.issuerBytes, 0, this.issuerBytes.length);
        return this.issuerField.length();
    }
	
	/**
	 * Works like parseIssuer for the subject, copying the same span into subjectBytes.
	 */
	public int parseSubject(final byte[] certBytes, final int offset) throws CryptoException2 {
        int currentOffset = offset;
        this.subjectField = new CertBlock(certBytes, currentOffset);
        currentOffset += this.subjectField.length();
        this.subjectBytes = new byte[currentOffset - offset];
        System.arraycopy(certBytes, offset, this.subjectBytes, 0, this.subjectBytes.length);
        return this.subjectField.length();
    }
	
	/**
	 * Reads the validity sequence header, then two tag-23 (UTCTime) values in order, converting
	 * each one before storing it.
	 */
	public int parseValidity(final byte[] certBytes, final int offset) throws CryptoException2 {
        int currentOffset = offset;
        currentOffset += this.reader.decodeSequence(certBytes, currentOffset).type;
        this.notBefore = this.formatUtcTime(this.readOctetString(certBytes, currentOffset));
        // The step is a two-byte tag and length header plus the converted value's length, so the
        // conversion must return as many bytes as it read.
        currentOffset += 2 + this.notBefore.length;
        this.notAfter = this.formatUtcTime(this.readOctetString(certBytes, currentOffset));
        currentOffset += 2 + this.notAfter.length;
        return currentOffset - offset;
    }
	
	/**
	 * Returns a copy of the value bytes without the header, and throws unless the tag byte is 23.
	 */
	public byte[] readOctetString(final byte[] certBytes, final int offset) throws CryptoException2 {
        int currentOffset = offset;
        final byte tag = certBytes[currentOffset++];
        if (tag != 23) {
            throw new CryptoException2(SPassError.decode(""));
        }
        // The length is a single signed byte, so only short-form lengths up to 127 are read, and a
        // byte above that gives a negative size and throws.
        final byte length = certBytes[currentOffset++];
        final byte[] result = new byte[length];
        System.arraycopy(certBytes, currentOffset, result, 0, result.length);
        return result;
    }
	
    /**
     * Reads YYMMDDHHMMSS from the first twelve characters, adds nine hours with carries and
     * rebuilds the text with a trailing 'Z'.
     */
    private byte[] formatUtcTime(byte[] rawTime) {
        String dateStr = new String(rawTime);
        
        // The year is parsed from the decoded prefix joined to the two year digits, and the full
        // value feeds the leap-year test.
        int year = Integer.parseInt(xorDecode("") + dateStr.substring(0, 2));
        int month = Integer.parseInt(dateStr.substring(2, 4));
        int day = Integer.parseInt(dateStr.substring(4, 6));
        int hour = Integer.parseInt(dateStr.substring(6, 8));
        int minute = Integer.parseInt(dateStr.substring(8, 10));
        int second = Integer.parseInt(dateStr.substring(10, 12));
        
        int carryDay = 0;
        int carryMonth = 0;
        int carryYear = 0;
        
        // Shift the time by nine hours, carrying into day, month and year
        hour += 9;
        if (hour >= 24) {
            hour -= 24;
            carryDay = 1;
        }
        
        // All three branches overwrite this starting value, so 29 remains only for February in a
        // leap year.
        int daysInMonth = 29;
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
            daysInMonth = 31;
        } else if (month == 2) {
            boolean isLeapYear = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
            if (!isLeapYear) {
                daysInMonth = 28;
            }
        } else {
            daysInMonth = 30;
        }
        
        // Example: 31 December 20:00 becomes hour 5 with a day carry, day 32 exceeds 31 and wraps
        // to 1, month 13 wraps to 1, and the year's last two digits go from 23 to 24.
        day += carryDay;
        // The day can rise by at most one, so a single subtraction is enough.
        if (day - daysInMonth > 0) {
            day -= daysInMonth;
            carryMonth = 1;
        }
        
        month += carryMonth;
        if (month - 12 > 0) {
            month = 1;
            carryYear = 1;
        }
        
        year += carryYear;
        // Only the last two digits are kept, which matches the two-digit year read at the start.
        year = year % 100;
        
        String yearStr = Integer.toString(year);
        if (yearStr.length() == 1) {
            yearStr = "" + yearStr;
        }
        
        String monthStr = Integer.toString(month);
        if (monthStr.length() == 1) {
            monthStr = "" + monthStr;
        }
        
        String dayStr = Integer.toString(day);
        if (dayStr.length() == 1) {
            dayStr = "" + dayStr;
        }
        
        String hourStr = Integer.toString(hour);
        if (hourStr.length() == 1) {
            hourStr = "" + hourStr;
        }
        
        String minuteStr = Integer.toString(minute);
        if (minuteStr.length() == 1) {
            minuteStr = "" + minuteStr;
        }
        
        String secondStr = Integer.toString(second);
        if (secondStr.length() == 1) {
            secondStr = "" + secondStr;
        }
        
        // Fields are joined in the order they were read, minutes and seconds unchanged.
        dateStr = yearStr + monthStr + dayStr + hourStr + minuteStr + secondStr + 'Z';
        return dateStr.getBytes();
    }
	
	/**
	 * After the sequence header the bytes must match one fixed algorithm encoding or the method
	 * throws; the bit string after it fills subjectKey.
	 */
	public int parsePublicKey(final byte[] certBytes, final int offset) throws CryptoException2 {
        int currentOffset = offset;
        currentOffset += this.reader.decodeSequence(certBytes, currentOffset).type;
        if (this.reader.compareRange(OidConstants.oidConstant05, 0, certBytes, currentOffset, OidConstants.oidConstant05.length) != 0) {
            throw new CryptoException2(xorDecode(""));
        }
        currentOffset += OidConstants.oidConstant05.length;
        final CryptoState decode = this.reader.decodeBitString(certBytes, currentOffset);
        currentOffset += decode.type;
        // Copies the number of bytes given by the CryptoState's version field out of its data into
        // a new array.
        System.arraycopy(decode.data, 0, this.subjectKey = new byte[decode.version], 0, decode.version);
        return currentOffset - offset;
    }
	
	/**
	 * Reads the bit string inside a context [1] part into extension, using the same copy as
	 * parsePublicKey.
	 */
	public int parseSubjectKeyValue(final byte[] certBytes, final int offset) throws CryptoException2 {
        int currentOffset = offset;
        final CryptoState decode = this.reader.decodeBitString(certBytes, currentOffset);
        currentOffset += decode.type;
        System.arraycopy(decode.data, 0, this.extension = new byte[decode.version], 0, decode.version);
        return currentOffset - offset;
    }
	
	/**
	 * Reads the bit string inside a context [2] part into signatureValue.
	 */
	public int parseSignatureValue(final byte[] certBytes, final int offset) throws CryptoException2 {
        int currentOffset = offset;
        final CryptoState decode = this.reader.decodeBitString(certBytes, currentOffset);
        currentOffset += decode.type;
        System.arraycopy(decode.data, 0, this.signatureValue = new byte[decode.version], 0, decode.version);
        return currentOffset - offset;
    }
	
	/**
	 * Reads the last bit string of the certificate, after the outer algorithm block.
	 */
	public int parseSignatureOid(final byte[] certBytes, final int offset) throws CryptoException2 {
        int currentOffset = offset;
        final CryptoState decode = this.reader.decodeBitString(certBytes, currentOffset);
        currentOffset += decode.type;
        System.arraycopy(decode.data, 0, this.signatureOid = new byte[decode.version], 0, decode.version);
        return currentOffset - offset;
    }
	
	/**
	 * Passes over the outer algorithm block: it consumes a matching fixed encoding exactly, or
	 * otherwise skips one whole sequence, and stores nothing.
	 */
	public int skipField(final byte[] certBytes, final int offset) throws CryptoException2 {
        int currentOffset = offset;
        if (this.reader.compareRange(OidConstants.oidConstant15, 0, certBytes, currentOffset, OidConstants.oidConstant15.length) == 0) {
            currentOffset += OidConstants.oidConstant15.length;
            return currentOffset - offset;
        }
        final CryptoState decode = this.reader.decodeSequence(certBytes, currentOffset);
        currentOffset += decode.type;
        currentOffset += decode.version;
        return currentOffset - offset;
    }
	
    /**
     * Returns 1 when today's date lies within the stored validity dates, both ends included, and 0
     * otherwise, ignoring the time of day.
     */
    public int isValid() {
        // Each pair of ASCII digits becomes a number by subtracting 48 from each byte; for example
        // "24" plus 2000 gives 2024.
        int nbYear = (this.notBefore[0] - 48) * 10 + this.notBefore[1] - 48 + 2000;
        int nbMonth = (this.notBefore[2] - 48) * 10 + this.notBefore[3] - 48;
        int nbDay = (this.notBefore[4] - 48) * 10 + this.notBefore[5] - 48;
        
        int naYear = (this.notAfter[0] - 48) * 10 + this.notAfter[1] - 48 + 2000;
        int naMonth = (this.notAfter[2] - 48) * 10 + this.notAfter[3] - 48;
        int naDay = (this.notAfter[4] - 48) * 10 + this.notAfter[5] - 48;
        
        Calendar rightNow = Calendar.getInstance();
        // Calendar fields 1, 2 and 5 are YEAR, zero-based MONTH and DAY_OF_MONTH, hence the +1 on
        // the month.
        int nowYear = rightNow.get(1);
        int nowMonth = rightNow.get(2) + 1;
        int nowDay = rightNow.get(5);
        
        boolean afterStart = (nowYear > nbYear) || 
                             (nowYear == nbYear && nowMonth > nbMonth) || 
                             (nowYear == nbYear && nowMonth == nbMonth && nowDay >= nbDay);
        
        boolean beforeEnd = (nowYear < naYear) || 
                            (nowYear == naYear && nowMonth < naMonth) || 
                            (nowYear == naYear && nowMonth == naMonth && nowDay <= naDay);
        
        return afterStart && beforeEnd ? 1 : 0;
    }
    /**
     * Works from the last character backward in pairs, XORing the last of each pair with 0x0b and
     * the one before it with 0x55, so an odd-length input's first character gets 0x0b.
     */
    public static String xorDecode(String input) {
        int strLen = input.length();
        char[] decodedChars = new char[strLen];
        char keyByte1 = 0x0b;
        char keyByte2 = 0x55;
        int i = strLen - 1;
        while (i >= 0) {
            char currentChar = input.charAt(i--);
            decodedChars[i + 1] = (char)(currentChar ^ keyByte1);
            if (i >= 0) {
                decodedChars[i] = (char)(input.charAt(i) ^ keyByte2);
                i--;
            } else {
                break;
            }
        }
        return new String(decodedChars);
    }

    /**
     * decode and decodeString return their input unchanged.
     */
    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }
}
