package com.priretec.fido.core.crypto;

/** Hidden-string holder: returns its argument unchanged. */
public final class FidoStringDecoder {
    private FidoStringDecoder() {
    }

    public static String decode(String s) {
        return s;
    }
}
