package com.priretec.fido.uaf.application;

/** Hidden-string holder: returns its argument unchanged. */
public final class DiscoveryData {
    private DiscoveryData() {
    }

    public static String decodeString(String s) {
        return s;
    }
}
