package com.priretec.fido.uaf.auth.crypto;

/** Hidden-string holder: returns its argument unchanged. */
public final class SECP256R1 {
    private SECP256R1() {
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }
}
