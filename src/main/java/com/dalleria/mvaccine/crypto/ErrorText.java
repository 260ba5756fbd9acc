package com.dalleria.mvaccine.crypto;

// Hidden-string holder: returns its argument unchanged
public final class ErrorText {
    private ErrorText() {
    }

    public static String decodeString(String value) {
        return value;
    }
}
