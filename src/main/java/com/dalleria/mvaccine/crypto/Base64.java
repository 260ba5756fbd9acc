package com.dalleria.mvaccine.crypto;

// Base64 text of a byte array
public final class Base64 {
    private Base64() {
    }

    public static byte[] encodeBytes(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }
}
