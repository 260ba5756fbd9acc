package com.priretec.fido.core.crypto;

/** Hidden-string holder: returns its argument unchanged. */
public final class ScrambledText {
    private ScrambledText() {
    }

    public static String text(String s) {
        return s;
    }
}
