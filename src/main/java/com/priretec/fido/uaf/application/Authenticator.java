package com.priretec.fido.uaf.application;

/** Hidden-string holder: returns its argument unchanged. */
public final class Authenticator {
    private Authenticator() {
    }

    public static String decodeString(String s) {
        return s;
    }
}
