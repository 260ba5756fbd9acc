package com.dalleria.oms.asm.api.dialog.samsungpass;

/** Hidden-string holder: returns its argument unchanged. */
public final class SPassError {
    private SPassError() {
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decodeText(String s) {
        return s;
    }

    public static String xorDecode(String s) {
        return s;
    }
}
