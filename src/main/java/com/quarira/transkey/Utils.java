package com.quarira.transkey;

import java.util.Arrays;

public final class Utils {
    private Utils() {
    }

    public static byte[] copyOfRange(byte[] source, int from, int to) {
        return Arrays.copyOfRange(source, from, to);
    }

    public static String byteArrayToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
