package com.dalleria.oms.asm.util;

/** Hidden-string holder: returns its argument unchanged. */
public final class oms_dc {
    private oms_dc() {
    }

    public static String n_4(String s) {
        return s;
    }
}
