package com.dalleria.mvaccine.crypto;

public final class StringUtils {

    private static final String NAME = "lumen";
    private static final boolean DEBUG = true;

    public StringUtils() {
    }

    public static void logMessage(String fnName, String message) {
    }

    public static void verifyText(String text) {
    }

    public static char digitChar(int num, int base) {

        if (num >= base || num < 0 || base < 2 || base > 36) {
            return '\u0000';
        }

        if (num < 10) {
            return (char) (48 + num);
        } else {
            return (char) ((97 + num) - 10);
        }
    }

    public static boolean isControl(char c) {
        if (c <= 31 || (c >= 127 && c <= 159)) return true;
        return false;
    }

    public static void trace(byte[] data) {
    }

    public static void verifyTextPair(String text, String message) {
    }

    public static void trace(String text) {
    }

    public static void trace(String label, byte[] data) {
    }

    public static void trace(String label, byte[] data, int start, int end) {
    }

    public static void trace(String label, String data) {
    }
}
