package com.WellaVik.mVaccine.b2b2c;

// Hidden-string holder: returns its argument unchanged
public final class TextDecoder {
    private TextDecoder() {
    }

    public static String decode(String value) {
        return value;
    }
}
