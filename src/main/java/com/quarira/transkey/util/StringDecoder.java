package com.quarira.transkey.util;

// Hidden-string holder: returns its argument unchanged
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String value) {
        return value;
    }
}
