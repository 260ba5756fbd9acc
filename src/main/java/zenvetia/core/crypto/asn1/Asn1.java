/*
 * Parses and rebuilds ASN.1 encodings as a tree of nodes. parse starts at offset 0. decode checks
 * the header and sends encodings with the constructed bit to Constructed.decode and the rest to
 * Primitive.decode, and nodes find their content through readLength. A two-slot int array travels
 * down the calls: slot 0 holds the identifier offset of the element being read, and slot 1
 * receives the offset just past its content. getEncoded works the other way, taking content from
 * getBytes2, prefixing length octets and letting writeTag fill the first byte. It caches the
 * result until setTag or setTagClass clears it, and parse failures set a code and message in
 * static fields shared by all instances.
 */
package zenvetia.core.crypto.asn1;

import java.io.IOException;

import zenvetia.core.provider.ZenveTia;

public abstract class Asn1 {
    protected static final byte TAG_EOC = (byte) 0;
    protected static final byte TAG_BOOLEAN = (byte) 1;
    protected static final byte TAG_INTEGER = (byte) 2;
    protected static final byte TAG_BIT_STRING = (byte) 3;
    protected static final byte TAG_OCTET_STRING = (byte) 4;
    protected static final byte TAG_NULL = (byte) 5;
    protected static final byte TAG_OID = (byte) 6;
    protected static final byte TAG_ENUMERATED = (byte) 10;
    protected static final byte TAG_UTF8_STRING = (byte) 12;
    protected static final byte TAG_SEQUENCE = (byte) 16;
    protected static final byte TAG_SET = (byte) 17;
    protected static final byte TAG_PRINTABLE = (byte) 19;
    protected static final byte TAG_TELETEX = (byte) 20;
    protected static final byte TAG_IA5_STRING = (byte) 22;
    protected static final byte TAG_UTC_TIME = (byte) 23;
    protected static final byte TAG_GENERALIZED_TIME = (byte) 24;
    protected static final byte TAG_VISIBLE_STRING = (byte) 26;
    protected static final byte TAG_GENERAL_STRING = (byte) 27;
    protected static final byte TAG_BMP_STRING = (byte) 30;
    protected static final byte TAG_LONG_FORM = (byte) 31;
    public static final byte CLASS_UNIVERSAL = (byte) 0;
    public static final byte CLASS_APPLICATION = (byte) 64;
    public static final byte CLASS_CONTEXT = Byte.MIN_VALUE;
    public static final byte CLASS_PRIVATE = (byte) -64;
    public static final byte CLASS_PRIVATE_2 = (byte) -64;
    protected static final byte CONSTRUCTED = (byte) 32;
    protected static final byte CONSTRUCTED_2 = (byte) 32;
    private static String errorCode = "";
    private static String errorMessage = "";
    protected int depth = 0;
    protected byte[] encoded = null;
    protected byte tagClass = CLASS_UNIVERSAL;
    protected int tag;

    /**
     * Reads size bytes big-endian into an int, e.g. 01 00 gives 256; isValidHeader keeps size at
     * most 4 so the result fits.
     */
    protected static final int readInt(byte[] buffer, int start, int size) {
        int result = 0;
        for (int i = 0; i < size; i++) {
            result = (result << 8) | (buffer[start + i] & 255);
        }
        return result;
    }

    // Returns the start of the content and stores its end in outstart[1]; -1 when the content is empty.
    protected static int readLength(byte[] in, int[] outstart) {
        int value;
        int start;
        // The length octet sits right after the one-byte identifier at outstart[0]. The value 0x80
        // is the indefinite form, whose end is not known yet, so the end is set to the array
        // length and Constructed.readContent later moves it past the two zero end octets.
        if (in[outstart[0] + 1] == Byte.MIN_VALUE) {
            outstart[1] = in.length;
            return outstart[0] + 2;
        } else if ((in[outstart[0] + 1] & 128) == 0) {
            // A zero length has no content, so the end is just past the tag and length bytes.
            if (in[outstart[0] + 1] == (byte) 0) {
                outstart[1] = outstart[0] + 2;
                return -1;
            }
            value = in[outstart[0] + 1];
            start = outstart[0] + 2;
            outstart[1] = start + value;
            return start;
        } else {
            // Long form: the low seven bits count the length bytes, e.g. 82 01 00 means two length
            // bytes, content starting four bytes after the tag and running 256 bytes.
            value = in[outstart[0] + 1] & 127;
            start = (outstart[0] + 2) + value;
            outstart[1] = start + readInt(in, outstart[0] + 2, value);
            return start;
        }
    }

    public static Asn1 decode(byte[] in, int[] outstart) throws Asn1Exception {
        // The header bounds are checked before dispatch so the subclass readers can index the
        // length octets without running off the array.
        if (!isValidHeader(in, outstart[0])) {
            errorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
            errorCode = "Error_0011";
            ZenveTia.setStatus("Status_0005");
            throw new Asn1Exception();
        }
        // Each catch below sets the parse-failure message and code, calls ZenveTia.setStatus and
        // throws a new Asn1Exception, so the inner exception is not kept.
        if ((in[outstart[0]] & CONSTRUCTED) == CONSTRUCTED) {
            try {
                Asn1 constructed = Constructed.decode(in, outstart);
                ZenveTia.setStatus("Status_0002");
                return constructed;
            } catch (Asn1Exception ne) {
                errorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                errorCode = "Error_0011";
                ZenveTia.setStatus("Status_0005");
                throw new Asn1Exception();
            }
        }
        try {
            Asn1 primitive = Primitive.decode(in, outstart);
            ZenveTia.setStatus("Status_0002");
            return primitive;
        } catch (Asn1Exception ne2) {
            errorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
            errorCode = "Error_0011";
            ZenveTia.setStatus("Status_0005");
            throw new Asn1Exception();
        }
    }

    /**
     * Checks that the length octet exists and that the declared content fits in the remaining
     * bytes, e.g. pos 0, a 10-byte array and short length 8 passes since 8 <= 10 - 2, while length
     * 9 fails.
     */
    private static boolean isValidHeader(byte[] in, int pos) {
        if (in == null || pos < 0 || pos + 1 >= in.length) {
            return false;
        }
        int first = in[pos + 1] & 255;
        // An indefinite length cannot be checked here because its end is found only while reading
        // children.
        if (first == 128) {
            return true;
        }
        if ((first & 128) == 0) {
            return first <= in.length - (pos + 2);
        }
        int size = first & 127;
        // More than four length bytes would overflow readInt, and a four-byte length with the top
        // bit set reads negative and fails the length >= 0 test.
        if (size > 4 || size > in.length - (pos + 2)) {
            return false;
        }
        int length = readInt(in, pos + 2, size);
        return length >= 0 && length <= in.length - (pos + 2 + size);
    }

    /**
     * Short form below 128; otherwise 0x80 plus the byte count, then the minimal big-endian bytes,
     * e.g. 300 gives 82 01 2C.
     */
    private static final byte[] encodeLength(int length) {
        byte[] width;
        if (length < 128) {
            width = new byte[1];
            width[0] = (byte) length;
        } else {
            byte[] data = intToBytes(length);
            width = new byte[(data.length + 1)];
            System.arraycopy(data, 0, width, 1, data.length);
            width[0] = (byte) (data.length | 128);
        }
        return width;
    }

    /**
     * Keeps the exact input bytes up to the element's end as the cached encoding, so getEncoded
     * returns the original bytes rather than a re-encoding; bytes after that end are ignored.
     */
    public static Asn1 parse(byte[] in) throws Asn1Exception {
        int[] outstart = new int[2];
        Asn1 ret;
        try {
            ret = decode(in, outstart);
            ZenveTia.setStatus("Status_0002");
        } catch (Asn1Exception ne) {
            errorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
            errorCode = "Error_0011";
            ZenveTia.setStatus("Status_0005");
            throw new Asn1Exception();
        }
        ret.encoded = new byte[outstart[1]];
        System.arraycopy(in, 0, ret.encoded, 0, ret.encoded.length);
        return ret;
    }

    private static final byte[] intToBytes(int value) {
        // The hex digit count rounded up to whole bytes is the minimal byte count, e.g. 300 is
        // "12c", three digits, so two bytes 01 2C.
        int size = (java.lang.Integer.toHexString(value).length() + 1) / 2;
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) ((value >>> ((size - 1 - i) * 8)) & 255);
        }
        return data;
    }

    protected final void printIndent() {
        for (int i = 0; i < this.depth; i++) {
            System.out.print("\t");
        }
    }

    public void setTagClass(byte tagClass) {
        this.tagClass = tagClass;
        this.encoded = null;
    }

    public void setTag(int tag) {
        this.tag = tag;
        this.encoded = null;
    }

    protected void readFrom(byte[] in) throws Asn1Exception {
        readContent(in, new int[2]);
    }

    public void dumpAll() {
        dump(0);
    }

    public abstract void dump(int i);

    protected abstract void writeTag(byte[] bArr);

    /**
     * Slot 0 is left free while the length and content are copied in, and writeTag runs last
     * because it writes into the finished array. Null content gives just two bytes, the tag and a
     * zero length, and any exception prints its stack trace and returns null.
     */
    public byte[] getEncoded() {
        if (this.encoded != null) {
            return this.encoded;
        }
        try {
            byte[] content = getBytes2();
            byte[] width;
            if (content == null) {
                width = new byte[1];
                width[0] = (byte) 0;
                this.encoded = new byte[2];
            } else {
                width = encodeLength(content.length);
                this.encoded = new byte[((width.length + 1) + content.length)];
                System.arraycopy(content, 0, this.encoded, width.length + 1, content.length);
            }
            System.arraycopy(width, 0, this.encoded, 1, width.length);
            writeTag(this.encoded);
            return this.encoded;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected abstract void readContent(byte[] bArr, int[] iArr) throws Asn1Exception;

    protected abstract byte[] getBytes2() throws IOException;

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public int getTag() {
        return this.tag;
    }

    public byte getTagClass() {
        return this.tagClass;
    }
}
