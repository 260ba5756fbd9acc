package com.priretec.fido.crypto;

/** Hidden-string holder: returns its argument unchanged. */
public final class XorStrings {
    private XorStrings() {
    }

    public static String decode(String s) {
        return s;
    }
}
