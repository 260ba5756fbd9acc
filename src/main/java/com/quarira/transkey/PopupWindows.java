package com.quarira.transkey;

// Hidden-string holder: returns its argument unchanged
public final class PopupWindows {
    private PopupWindows() {
    }

    public static String decode(String value) {
        return value;
    }
}
