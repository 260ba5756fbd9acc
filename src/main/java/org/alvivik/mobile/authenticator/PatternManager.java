package org.alvivik.mobile.authenticator;

// Hidden-string holder of the pattern authenticator: returns its argument unchanged
public final class PatternManager {
    private PatternManager() {
    }

    public static String c(String value) {
        return value;
    }

    public static String decode(String value) {
        return value;
    }
}
