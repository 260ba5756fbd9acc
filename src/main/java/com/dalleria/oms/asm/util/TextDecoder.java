package com.dalleria.oms.asm.util;

/** Hidden-string holder: returns its argument unchanged. */
public final class TextDecoder {
    private TextDecoder() {
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decodeText(String s) {
        return s;
    }

    public static String xorDecode(String s) {
        return s;
    }
}
