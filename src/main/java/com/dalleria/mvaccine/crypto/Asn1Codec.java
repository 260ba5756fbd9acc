/*
 * Encodes and parses DER-style ASN.1 elements held in byte arrays. Each read method takes a buffer
 * and the offset of a tag byte, checks the tag, and returns a ParseState whose pos is the number
 * of bytes it covered, so the caller advances its own offset by pos; readLength supplies mark, the
 * content length, to all of them. The SET, SEQUENCE, context-tag and any-element readers report
 * only the header in pos, so the caller parses the content next. The writers build headers through
 * wrapWithTag, using the one-byte, 0x81 and 0x82 length forms that readLength also accepts, and a
 * wrong tag makes a reader throw CipherException.
 */
package com.dalleria.mvaccine.crypto;

public final class Asn1Codec {

    public static final byte TAG_NULL = 5;

    public static final byte TAG_BIT_STRING = 3;

    public static final byte TAG_IA5_STRING = 22;

    public static final byte TAG_OID = 6;

    public static final byte TAG_INTEGER = 2;

    public static final byte TAG_UTC_TIME = 23;

    public static final byte TAG_GENERALIZED_TIME = 24;

    public static final byte TAG_BOOLEAN = 1;

    public static final byte TAG_UTF8_STRING = 12;

    public static final byte TAG_PRINTABLE_STRING = 19;

    public static final byte TAG_OCTET_STRING = 4;

    /**
     * These are the full tag bytes as written: SET and SEQUENCE already carry the constructed bit
     * (0x31 and 0x30).
     */
    public static final byte TAG_SET = 49;

    /**
     * This is 0xA0 held as a signed byte, the constructed context-specific tag number 0.
     */
    public static final byte TAG_CONTEXT_CONSTRUCTED = -96;

    public static final byte TAG_SEQUENCE = 48;

    // Reads a DER length field; pos receives the number of bytes consumed.
    public ParseState readLength(byte[] buf, int offset) {
        ParseState result = new ParseState();
        int start = offset;

        // In short form, a first byte below 0x80 is the length itself. A first byte of 0x81 means
        // one length byte follows, and any other first byte is treated as followed by two
        // big-endian length bytes; e.g. 82 01 2C gives mark 256*1+44 = 300 and pos 3.
        if (toUnsigned(buf[offset]) < 0x80) {
            result.mark = toUnsigned(buf[offset]);
            offset++;
        } else {
            int tag = toUnsigned(buf[offset]);
            offset++;

            if (tag == 0x81) {
                result.mark = toUnsigned(buf[offset]);
                offset++;
            } else {

                tag = toUnsigned(buf[offset]);
                offset++;
                result.mark = 256 * tag;
                tag = toUnsigned(buf[offset]);
                offset++;
                result.mark += tag;
            }
        }

        result.pos = offset - start;
        return result;
    }

    /**
     * Reads an OCTET STRING (tag 4) at offset: data receives a copy of the content, mark its
     * length, and pos the whole element size including tag and length bytes; e.g. 04 03 AA BB CC
     * gives pos 5. A length that runs past the buffer end makes System.arraycopy throw.
     */
    public ParseState readOctetString(byte[] buf, int offset) throws CipherException {
        ParseState result;
        int start = offset;
        byte tag = buf[offset];
        offset++;

        if (tag == 4) {
            result = readLength(buf, offset);

            offset += result.pos;
            result.data = new byte[result.mark];
            System.arraycopy(buf, offset, result.data, 0, result.mark);
            offset += result.mark;
            result.pos = offset - start;
            return result;
        } else {
            throw new CipherException(decode(""));
        }

    }

    /**
     * Adds 128 to tagType to form a primitive context-specific tag byte, e.g. tagType 2 gives
     * 0x82, and then wraps all of buf.
     */
    public byte[] wrapContextSpecific(byte[] buf, byte tagType) {
        return wrapWithTag((byte) (tagType + 128), buf);
    }

    /**
     * Checks for the SET tag 0x31 and reads only its header: pos is the length-field size plus one
     * for the tag byte and mark is the content length, so the caller continues at offset + pos
     * with the members.
     */
    public ParseState readSet(byte[] buf, int offset) throws CipherException {
        ParseState result;
        byte tag = buf[offset];
        offset++;

        if (tag == 49) {
            result = readLength(buf, offset);

            result.pos++;
            return result;
        } else {
            throw new CipherException(decode(""));
        }

    }

    /**
     * Builds a complete INTEGER element: the leading zero bytes of the four bytes that
     * FileBytes.toBytes returns are skipped and the rest is copied after the tag and length bytes;
     * e.g. bytes 00 00 01 2C give idx 2 and the result 02 02 01 2C. A value of zero returns an
     * empty array, not an encoded element.
     */
    public byte[] encodeInteger(int value) {

        byte[] source = FileBytes.toBytes(value);
        byte[] result;
        int idx = 0;

        if (value == 0) {
            return new byte[]{};
        }

        for (int i = 0; i < 4; i++) {
            if (source[i] == 0) {
                idx++;
            } else {
                break;
            }
        }

        result = new byte[6 - idx];

        result[0] = TAG_INTEGER;
        result[1] = (byte) (4 - idx);

        System.arraycopy(source, idx, result, 2, 4 - idx);

        return result;
    }

    /**
     * Accepts only tag 1 with a length byte of exactly 1. The content byte 00 gives done false and
     * any other byte gives true, and a successful read has pos 3.
     */
    public ParseState readBoolean(byte[] buf, int offset) throws CipherException {
        ParseState result = new ParseState();
        int start = offset;
        byte tag = buf[offset];
        offset++;

        if (tag == 1) {
            byte octetLen = buf[offset];
            offset++;

            if (octetLen == 1) {
                byte val = buf[offset];
                offset++;

                if (val == 0) {
                    result.done = false;
                } else {
                    result.done = true;
                }
                result.pos = offset - start;

                return result;
            } else {
                throw new CipherException(CipherEnvelope.decode(""));
            }

        } else {
            throw new CipherException(decode(""));
        }

    }

    /**
     * Writes tagType, a length header and the first length bytes of buf, so length must not exceed
     * buf.length. Lengths below 128 take one byte, 128..255 take 0x81 plus one byte, and 256 and
     * up take 0x82 plus two big-endian bytes; e.g. length 200 gives the tag, 81, C8 and a 203-byte
     * result.
     */
    public byte[] wrapWithTag(byte tagType, byte[] buf, int length) {
        byte[] result;
        int idx;

        if (length >= 128 && length < 256) {
            result = new byte[length + 3];
            result[0] = tagType;
            result[1] = (byte) 0x81;
            result[2] = (byte) (length % 256);
            idx = 3;
        } else if (length >= 256) {
            result = new byte[length + 4];
            result[0] = tagType;
            result[1] = (byte) 0x82;
            result[2] = (byte) (length / 256);
            result[3] = (byte) (length % 256);
            idx = 4;
        } else {
            result = new byte[length + 2];
            result[0] = tagType;
            result[1] = (byte) (length % 256);
            idx = 2;
        }
        System.arraycopy(buf, 0, result, idx, length);

        return result;
    }

    /**
     * Masks to 0..255 so that tag and length bytes from 0x80 to 0xFF compare as positive values.
     */
    public int toUnsigned(byte value) {
        return value & 0xFF;
    }

    /**
     * Reads the header of a context-specific element and returns its tag number in tag, with pos
     * the header size and mark the content length; the content is left for the caller.
     */
    public ParseState readContextTag(byte[] buf, int offset) throws CipherException {
        ParseState result;
        int tagType = buf[offset] & 0xFF;
        int tagClass;
        int tag;
        offset++;

        // The top two bits must be 10, the context-specific class; anything else throws
        // CipherException.
        tagClass = tagType >>> 6;
        if (tagClass != 2) {
            throw new CipherException(CipherEnvelope.decode(""));
        }

        // Primitive context tags (0x80..0x9F) versus constructed ones (0xA0..0xBF)
        tag = tagType >>> 5;
        // For example, 0xA3 >>> 5 is 5, so 0xA0 is subtracted and tag is 3; 0x82 >>> 5 is 4, so
        // 0x80 is subtracted and tag is 2.
        if (tag == 4) {
            tagType -= 0x80;
        } else {
            tagType -= 0xA0;
        }

        result = readLength(buf, offset);

        result.pos++;
        result.tag = tagType;
        return result;
    }

    /**
     * Reads an OBJECT IDENTIFIER (tag 6) laid out as in readOctetString; data holds the raw
     * encoded bytes, not decoded arcs.
     */
    public ParseState readOid(byte[] buf, int offset) throws CipherException {
        ParseState result;
        int start = offset;
        byte tag = buf[offset];
        offset++;

        if (tag == 6) {
            result = readLength(buf, offset);

            offset += result.pos;
            result.data = new byte[result.mark];
            System.arraycopy(buf, offset, result.data, 0, result.mark);
            offset += result.mark;
            result.pos = offset - start;
            return result;
        } else {
            throw new CipherException(CipherEnvelope.decode(""));
        }

    }

    public byte[] wrapOctetString(byte[] buf) {
        return wrapWithTag((byte) TAG_OCTET_STRING, buf);
    }

    public byte[] wrapSequence(byte[] buf) {
        return wrapWithTag((byte) TAG_SEQUENCE, buf);
    }

    /**
     * Returns 0 only for equal content. Arrays of different lengths return the length difference,
     * which can be negative; arrays of equal length return the 1-based index of the first
     * differing byte, e.g. {1,2,3} against {1,9,3} gives 2, so the result is not an ordering.
     */
    public int compareBytes(byte[] b1, byte[] b2) {
        if (b1.length != b2.length) {
            return b1.length - b2.length;
        } else {
            for (int i = 0; i < b1.length; i++) {
                if (b1[i] != b2[i]) {
                    return i + 1;
                }
            }

            return 0;
        }

    }

    public byte[] wrapWithTag(byte tagType, byte[] buf) {
        return wrapWithTag(tagType, buf, buf.length);
    }

    

    /**
     * Reads an IA5String (tag 22) laid out as in readOctetString: data holds the raw character
     * bytes and pos the full element size.
     */
    public ParseState readIa5String(byte[] buf, int offset) throws CipherException {
        ParseState result;
        int start = offset;
        byte tag = buf[offset];
        offset++;

        if (tag == TAG_IA5_STRING) {
            result = readLength(buf, offset);

            offset += result.pos;
            result.data = new byte[result.mark];
            System.arraycopy(buf, offset, result.data, 0, result.mark);
            offset += result.mark;
            result.pos = offset - start;
            return result;
        } else {
            throw new CipherException(decode(""));
        }

    }

    public byte[] wrapSet(byte[] buf) {
        return wrapWithTag((byte) TAG_SET, buf);
    }

    /**
     * Produces only the length field, using the same thresholds as wrapWithTag: data holds the
     * length bytes and mark their count, e.g. 300 gives 82 01 2C with mark 3.
     */
    public ParseState encodeLength(int length) {
        ParseState result = new ParseState();

        if (length >= 128 && length < 256) {
            result.mark = 2;
            result.data = new byte[2];
            result.data[0] = (byte) 0x81;
            result.data[1] = (byte) (length % 256);
        } else if (length >= 256) {
            result.mark = 3;
            result.data = new byte[3];
            result.data[0] = (byte) 0x82;
            result.data[1] = (byte) (length / 256);
            result.data[2] = (byte) (length % 256);
        } else {
            result.mark = 1;
            result.data = new byte[1];
            result.data[0] = (byte) (length % 256);
        }
        return result;

    }

    

    /**
     * For tag 3 the first content byte is the unused-bits count, kept in code. mark is reduced by
     * one so that data and mark cover only the bit bytes; e.g. 03 04 00 AA BB CC gives code 0,
     * data AA BB CC, mark 3 and pos 6.
     */
    public ParseState readBitString(byte[] buf, int offset) throws CipherException {
        ParseState result;
        int start = offset;
        byte tag = buf[offset];
        offset++;

        if (tag == 3) {
            result = readLength(buf, offset);

            offset += result.pos;
            result.code = buf[offset];
            offset++;
            result.mark--;
            result.data = new byte[result.mark];
            System.arraycopy(buf, offset, result.data, 0, result.mark);
            offset += result.mark;
            result.pos = offset - start;
            return result;
        } else {
            throw new CipherException(CipherEnvelope.decode(""));
        }

    }

    /**
     * Works like readSet but for tag 0x30: only the header is consumed, and pos counts the tag
     * byte plus the length field.
     */
    public ParseState readSequence(byte[] buf, int offset) throws CipherException {
        ParseState result;
        byte tag = buf[offset];
        offset++;

        if (tag == 48) {
            result = readLength(buf, offset);

            result.pos++;
            return result;
        } else {
            throw new CipherException(CipherEnvelope.decode(""));
        }

    }

    /**
     * Compares len bytes starting at off1 and off2, returning 0 on a match or the 1-based position
     * of the first mismatch. Both ranges must lie within their arrays.
     */
    public int compareRange(byte[] b1, int off1, byte[] b2, int off2, int len) {
        for (int i = 0; i < len; i++) {
            if (b1[off1 + i] != b2[off2 + i]) {
                return i + 1;
            }
        }

        return 0;
    }

    /**
     * Subtracts 96 from tagType before wrapping, so as a byte tagType 0 becomes 0xA0 and 1 becomes
     * 0xA1, the constructed context-specific tags.
     */
    public byte[] wrapApplicationTag(byte[] buf, byte tagType) {
        return wrapWithTag((byte) (tagType - 96), buf);
    }

    // Reverses the string obfuscation: characters are XORed with two alternating keys.
    public static String decode(Object value) {
        // The cast throws ClassCastException for an argument that is not a String, and in.length()
        // throws for null.
        String in = (String) value;
        int n = in.length();
        char[] out = new char[n];

        // Walks back from the last character in pairs, so which of the two constants a character
        // is XORed with depends on its distance from the end of the string, not from the start; in
        // an odd-length string the first character falls on the i branch.
        for (int i = n - 1; i >= 0; i -= 2) {
            out[i] = (char) (in.charAt(i) ^ 121);
            if (i - 1 >= 0) {
                out[i - 1] = (char) (in.charAt(i - 1) ^ 86);
            }
        }

        return new String(out);
    }

    public ParseState readInteger(byte[] buf, int offset) throws CipherException {
        ParseState result;
        int start = offset;
        byte tag = buf[offset];
        offset++;
        int i;

        if (tag == 2) {
            result = readLength(buf, offset);

            offset += result.pos;
            result.data = new byte[result.mark];
            System.arraycopy(buf, offset, result.data, 0, result.mark);

            // Accumulates the content into flags, big-endian, where only the first byte keeps its
            // sign: 02 02 FF 38 gives -1<<8 + 56 = -200. data keeps the raw bytes.
            for(i=1; i<=result.mark; ++i) {
                result.flags += (i == 1 ? buf[offset++] : buf[offset++] & 0xFF) << (result.mark - i) * 8;
            }

            result.pos = offset - start;
            return result;
        } else {
            throw new CipherException(decode(""));
        }
    }

    // Hidden-string holders: return their argument unchanged
    public static String decodeString(String value) {
        return value;
    }

    public static String decodeText(String value) {
        return value;
    }

    public static String lookup(String value) {
        return value;
    }

    public static String normalize(String value) {
        return value;
    }

    // Reads the tag and length of any element: pos is the header size, mark the content length
    public ParseState readAnyElement(byte[] buf, int offset) {
        // Unlike the typed readers, this accepts any tag without checking it. It passes offset + 1
        // because the length follows the tag byte, and pos++ adds that tag byte back.
        ParseState result = readLength(buf, offset + 1);
        result.tag = toUnsigned(buf[offset]);
        result.pos++;
        return result;
    }

    // A BIT STRING with no unused bits
    public byte[] wrapBitString(byte[] buf) {
        // The prepended zero byte is the unused-bits count, so a 3-byte buf becomes 03 04 00
        // followed by the three bytes.
        byte[] content = new byte[buf.length + 1];
        System.arraycopy(buf, 0, content, 1, buf.length);
        return wrapWithTag(TAG_BIT_STRING, content);
    }
}
