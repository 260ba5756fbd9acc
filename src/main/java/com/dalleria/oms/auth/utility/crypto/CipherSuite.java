package com.dalleria.oms.auth.utility.crypto;

/** Hidden-string holder: returns its argument unchanged. */
public final class CipherSuite {
    private CipherSuite() {
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeText(String s) {
        return s;
    }

    public static String xorDecode(String s) {
        return s;
    }
}
