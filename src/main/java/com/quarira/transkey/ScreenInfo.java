package com.quarira.transkey;

// Hidden-string holder: returns its argument unchanged
public final class ScreenInfo {
    private ScreenInfo() {
    }

    public static String decode(String value) {
        return value;
    }
}
