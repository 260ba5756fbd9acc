package com.priretec.fido.uaf.metadata;

/** Hidden-string holder: returns its argument unchanged. */
public final class rgbPalletteEntry {
    private rgbPalletteEntry() {
    }

    public static String Ha(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }
}
