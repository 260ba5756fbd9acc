package com.dalleria.oms.auth.utility.crypto;

import com.dalleria.mvaccine.crypto.FileBytes;

/** 파일/바이트 도우미: 같은 라이브러리의 FileBytes 에 맡긴다. decode/decodeText/getString 은 숨긴 문자열을 그대로 돌려준다. */
public final class FileUtil {
    private FileUtil() {
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeText(String s) {
        return s;
    }

    public static String getString(String s) {
        return s;
    }

    public static byte[] readFile(String path) {
        return FileBytes.readFile(path);
    }

    public static void writeBytes(String path, byte[] data, boolean append) {
        FileBytes.writeFile(path, data, append);
    }

    public static boolean bytesEqual(byte[] a, byte[] b) {
        return FileBytes.contentEquals(a, b);
    }

    public static char toDigitChar(int val, int radix) {
        return FileBytes.digitToChar(val, radix);
    }

    /** 4 바이트 big-endian. */
    public static byte[] intToBytes(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    public static char[] toChars(byte[] data, int length) {
        return FileBytes.decodeModifiedUtf8(data, length);
    }

    public static int compare(byte[] a, byte[] b) {
        return FileBytes.compareDays(a, b);
    }
}
