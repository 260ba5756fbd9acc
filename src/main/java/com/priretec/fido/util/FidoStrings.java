package com.priretec.fido.util;

/** Hidden-string holder: returns its argument unchanged. */
public final class FidoStrings {
    private FidoStrings() {
    }

    public static String decode(String s) {
        return s;
    }
}
