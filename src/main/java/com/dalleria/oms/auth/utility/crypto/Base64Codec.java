package com.dalleria.oms.auth.utility.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Standard Base64 without line breaks; decoding skips line breaks. */
public final class Base64Codec {
    private Base64Codec() {
    }

    public static byte[] encode(byte[] data) {
        return Base64.getEncoder().encode(data);
    }

    public static byte[] decode(byte[] data) {
        return Base64.getMimeDecoder().decode(data);
    }

    public static byte[] decode(String data) {
        return decode(data.getBytes(StandardCharsets.US_ASCII));
    }
}
