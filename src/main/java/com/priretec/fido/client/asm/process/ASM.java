package com.priretec.fido.client.asm.process;

/** Hidden-string holder: returns its argument unchanged. */
public final class ASM {
    private ASM() {
    }

    public static String decodeString(String s) {
        return s;
    }
}
