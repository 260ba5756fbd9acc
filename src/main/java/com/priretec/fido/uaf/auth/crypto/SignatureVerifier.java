package com.priretec.fido.uaf.auth.crypto;

/** Hidden-string holder: returns its argument unchanged. */
public final class SignatureVerifier {
    private SignatureVerifier() {
    }

    public static String decode(String s) {
        return s;
    }
}
