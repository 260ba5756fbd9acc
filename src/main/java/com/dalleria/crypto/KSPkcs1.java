package com.dalleria.crypto;

/** Hidden-string holder: returns its argument unchanged. */
public final class KSPkcs1 {
    private KSPkcs1() {
    }

    public static String decodeString(String s) {
        return s;
    }
}
