package com.dalleria.mvaccine.crypto;

// Hidden-string holder: returns its argument unchanged
public final class TextDecoder {
    private TextDecoder() {
    }

    public static String decodeString(String value) {
        return value;
    }

    public static String decodeText(String value) {
        return value;
    }
}
