package com.dalleria.oms.common;

/** Hidden-string holder: returns its argument unchanged. */
public final class OmsStringDecoder {
    private OmsStringDecoder() {
    }

    public static String decode(String s) {
        return s;
    }
}
