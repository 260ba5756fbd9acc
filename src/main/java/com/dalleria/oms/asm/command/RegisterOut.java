package com.dalleria.oms.asm.command;

/** Hidden-string holder: returns its argument unchanged. */
public final class RegisterOut {
    private RegisterOut() {
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeText(String s) {
        return s;
    }
}
