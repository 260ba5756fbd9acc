package com.dalleria.wellavik.onepass.sdk.context;

/** Hidden-string holder: returns its argument unchanged. */
public final class Strings {
    private Strings() {
    }

    public static String decode(String s) {
        return s;
    }
}
