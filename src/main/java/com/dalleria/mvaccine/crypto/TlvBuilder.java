/*
 * Packs two byte arrays and an optional string into one length-prefixed record, and undoes
 * per-character XOR masking of strings. buildEntry writes a length byte and input1, a length byte
 * and input2, then either a length byte and the string bytes after xorBytes or a single zero byte
 * for a null string. The overloads take input1 from LicenseInfo.getTrailingBytes and input2 from a
 * given digest or SignedEnvelope.getDigest.
 */
package com.dalleria.mvaccine.crypto;

public final class TlvBuilder {
    /**
     * The last character always takes mask 7, and the masks alternate moving toward the start: for
     * length 3, indexes 2 and 0 use 7 and index 1 uses 15. A value that is not a String throws
     * ClassCastException.
     */
    public static String decodeString(Object value) {
        String text = (String) value;
        int length = text.length();
        char[] chars = new char[length];
        int index = length - 1;
        // walk backwards, alternating XOR masks 7 and 15
        while (index >= 0) {
            char current = text.charAt(index);
            int next = index - 1;
            chars[index] = (char) (current ^ 7);
            if (next < 0) {
                break;
            }
            index = next - 1;
            chars[next] = (char) (text.charAt(next) ^ 15);
        }

        return new String(chars);
    }

    public byte[] buildEntry(byte[] input1, byte[] input2, String optional) throws CipherException {
        // total starts at 3 for the three length bytes; a 4-byte input1, a 32-byte input2 and a
        // null string give 3 + 4 + 32 = 39.
        int total = 3;
        if (optional == null) {
            total = total + input1.length + input2.length;
        } else {
            total = total + input1.length + input2.length + optional.length();
        }

        byte[] entry = new byte[total];
        int pos = 0;
        // Each length is stored in one byte, so only its low 8 bits survive; a 300-byte input
        // would be recorded as 44.
        byte lengthByte = (byte) (input1.length & 255);
        entry[pos++] = lengthByte;
        System.arraycopy(input1, 0, entry, pos, input1.length);
        pos += input1.length;
        lengthByte = (byte) input2.length;
        entry[pos++] = lengthByte;
        System.arraycopy(input2, 0, entry, pos, input2.length);
        pos += input2.length;
        if (optional != null) {
            byte[] masked = this.xorBytes(optional.getBytes());
            entry[pos++] = (byte) (masked.length & 255);
            System.arraycopy(masked, 0, entry, pos, masked.length);
        } else {
            // The zero length byte marks the absent string and fills the third reserved byte.
            entry[pos++] = 0;
        }

        return entry;
    }

    public byte[] buildEntry(LicenseInfo licenseInfo, byte[] digest, String tag) throws CipherException {
        byte[] trailing = licenseInfo.getTrailingBytes();
        return this.buildEntry(trailing, digest, tag);
    }

    public byte[] buildEntry(byte[] licenseData, SignedEnvelope envelope, String tag) throws CipherException {
        LicenseInfo licenseInfo = new LicenseInfo(licenseData);
        byte[] trailing = licenseInfo.getTrailingBytes();
        byte[] digest = envelope.getDigest();
        return this.buildEntry(trailing, digest, tag);
    }

    public byte[] xorBytes(byte[] input) {
        byte[] masks = {};
        byte[] result = new byte[input.length];
        int keyIdx = 0;

        for (int i = 0; i < input.length; i++) {
            if (keyIdx >= 16) {
                keyIdx = 0;
            }

            result[i] = (byte) (input[i] ^ masks[keyIdx]);
            ++keyIdx;
        }

        return result;
    }

    public byte[] buildEntry(byte[] licenseData, SignedEnvelope envelope) throws CipherException {
        return this.buildEntry(licenseData, envelope, null);
    }

    // Hidden-string holders: return their argument unchanged
    public static String decode(String value) {
        return value;
    }

    public static String lookup(String value) {
        return value;
    }
}
