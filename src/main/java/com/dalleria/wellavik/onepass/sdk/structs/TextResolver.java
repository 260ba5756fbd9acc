package com.dalleria.wellavik.onepass.sdk.structs;

/** Hidden-string holder: returns its argument unchanged. */
public final class TextResolver {
    private TextResolver() {
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String resolve(String s) {
        return s;
    }
}
