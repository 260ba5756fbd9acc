package com.quarira.transkey.pattern.zhanghai;

// Hidden-string holder: returns its argument unchanged
public final class PatternStrings {
    private PatternStrings() {
    }

    public static String decode(String value) {
        return value;
    }
}
