package com.dalleria.mvaccine.crypto;

// Base64 both ways, as bytes
public final class Base642 {
    private Base642() {
    }

    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }

    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }

    public static byte[] decodeBytes(byte[] text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
