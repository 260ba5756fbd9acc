package com.dalleria.oms.util;

/** Hidden-string holder: returns its argument unchanged. */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }
}
