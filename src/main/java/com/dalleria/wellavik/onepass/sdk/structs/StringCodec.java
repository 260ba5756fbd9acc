package com.dalleria.wellavik.onepass.sdk.structs;

/** Hidden-string holder: returns its argument unchanged. */
public final class StringCodec {
    private StringCodec() {
    }

    public static String decode(String s) {
        return s;
    }
}
