package com.WellaVik.mVaccine.b2b2c.util;

// Hidden-string holder: returns its argument unchanged
public final class DebugStrings {
    private DebugStrings() {
    }

    public static String decode(String value) {
        return value;
    }
}
