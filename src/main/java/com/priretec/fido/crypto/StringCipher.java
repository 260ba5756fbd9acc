package com.priretec.fido.crypto;

/** Hidden-string holder: returns its argument unchanged. */
public final class StringCipher {
    private StringCipher() {
    }

    public static String xorDecode(String s) {
        return s;
    }
}
