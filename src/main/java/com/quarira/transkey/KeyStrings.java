package com.quarira.transkey;

// Hidden-string holder: returns its argument unchanged
public final class KeyStrings {
    private KeyStrings() {
    }

    public static String decode(String value) {
        return value;
    }
}
