package com.WellaVik.mVaccine.b2b2c.util;

// Hidden-string holder: returns its argument unchanged
public final class MessageDecoder {
    private MessageDecoder() {
    }

    public static String decode(Object value) {
        return (String) value;
    }
}
