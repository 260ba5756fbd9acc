package com.dalleria.oms.logging;

/** Hidden-string holder: returns its argument unchanged. */
public final class StringDecoderC {
    private StringDecoderC() {
    }

    public static String decode(String s) {
        return s;
    }

    public static String xorDecode(String s) {
        return s;
    }
}
