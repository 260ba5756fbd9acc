package com.priretec.fido.uaf.auth.crypto;

/** Hidden-string holder: returns its argument unchanged. */
public final class CryptoConst {
    private CryptoConst() {
    }

    public static String Ha(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }
}
