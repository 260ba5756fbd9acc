package com.priretec.fido.uaf.protocol;

/** Hidden-string holder: returns its argument unchanged. */
public final class AAIDList {
    private AAIDList() {
    }

    public static String decode(String s) {
        return s;
    }

    public static String Ha(String s) {
        return s;
    }
}
