package com.dalleria.crypto;

/** Hidden-string holder: returns its argument unchanged. */
public final class KSPkcs1PrivateKey {
    private KSPkcs1PrivateKey() {
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decryptString(String s) {
        return s;
    }
}
