package com.WellaVik.mVaccine.b2b2c.util;

// Hidden-string holder: returns its argument unchanged
public final class LogPrefix {
    private LogPrefix() {
    }

    public static String decode(String value) {
        return value;
    }

    public static String decodeText(String value) {
        return value;
    }

    public static String get(String value) {
        return value;
    }

    public static String prefix(String value) {
        return value;
    }
}
