package com.priretec.fido.uaf.metadata;

/** Hidden-string holder: returns its argument unchanged. */
public final class MetadataTOCPayload {
    private MetadataTOCPayload() {
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decodeText(String s) {
        return s;
    }
}
