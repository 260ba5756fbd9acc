package com.dalleria.mvaccine.crypto;

// Hex text to bytes and back
public final class HexUtil {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String toHex(byte[] data) {
        if (data == null) {
            return null;
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = DIGITS[(data[i] >> 4) & 15];
            out[i * 2 + 1] = DIGITS[data[i] & 15];
        }
        return new String(out);
    }

    public static String encode(byte[] data) {
        return toHex(data);
    }

    public static byte[] decode(String hex) {
        return fold(hex.getBytes());
    }

    // Two hex characters become one byte; characters that are not hex digits are skipped
    public static byte[] fold(byte[] hexText) {
        byte[] buffer = new byte[hexText.length / 2];
        int count = 0;
        int high = -1;
        for (byte b : hexText) {
            int digit = Character.digit((char) b, 16);
            if (digit < 0) {
                continue;
            }
            if (high < 0) {
                high = digit;
            } else {
                buffer[count++] = (byte) ((high << 4) | digit);
                high = -1;
            }
        }
        byte[] result = new byte[count];
        System.arraycopy(buffer, 0, result, 0, count);
        return result;
    }
}
