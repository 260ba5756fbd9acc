package com.priretec.fido.common.crypto;

/** Hidden-string holder: returns its argument unchanged. */
public final class CryptoStrings {
    private CryptoStrings() {
    }

    public static String decode(String s) {
        return s;
    }

    public static String text(String s) {
        return s;
    }
}
