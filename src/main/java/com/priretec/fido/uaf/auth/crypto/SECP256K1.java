package com.priretec.fido.uaf.auth.crypto;

/** Hidden-string holder: returns its argument unchanged. */
public final class SECP256K1 {
    private SECP256K1() {
    }

    public static String decode(String s) {
        return s;
    }
}
