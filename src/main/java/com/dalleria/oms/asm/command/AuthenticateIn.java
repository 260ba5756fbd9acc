package com.dalleria.oms.asm.command;

/** Hidden-string holder: returns its argument unchanged. */
public final class AuthenticateIn {
    private AuthenticateIn() {
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String text(String s) {
        return s;
    }

    public static String xorDecode(String s) {
        return s;
    }
}
