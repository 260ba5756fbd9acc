package com.priretec.fido.core.util;

import java.io.ByteArrayOutputStream;

public final class ByteArrayUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ByteArrayUtils() {
    }

    public static String toHex(byte[] b) {
        if (b == null)
            return null;
        char[] c = new char[b.length * 2];
        for (int i = 0; i < b.length; i++) {
            c[i * 2] = HEX[(b[i] >> 4) & 0x0f];
            c[i * 2 + 1] = HEX[b[i] & 0x0f];
        }
        return new String(c);
    }

    public static String toHexString(byte[] b) {
        return toHex(b);
    }

    /** len 바이트를 off 부터 복사한다. */
    public static byte[] subArray(byte[] b, int off, int len) {
        byte[] r = new byte[len];
        System.arraycopy(b, off, r, 0, len);
        return r;
    }

    public static byte[] copyRange(byte[] b, int off, int len) {
        return subArray(b, off, len);
    }

    public static byte[] slice(byte[] b, int off, int len) {
        return subArray(b, off, len);
    }

    public static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts)
            if (p != null)
                out.write(p, 0, p.length);
        return out.toByteArray();
    }
}
