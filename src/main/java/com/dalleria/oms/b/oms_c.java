package com.dalleria.oms.b;

/** Hidden-string holder: returns its argument unchanged. */
public final class oms_c {
    private oms_c() {
    }

    public static String n(String s) {
        return s;
    }
}
