package com.priretec.fido.uaf.util;

import java.util.Base64;

/** Base64url without padding or line breaks (the UAF encoding), under the names its callers use. */
public final class Base64URLHelper {
    private Base64URLHelper() {
    }

    public static byte[] encode(byte[] data) {
        return Base64.getUrlEncoder().withoutPadding().encode(data);
    }

    public static String encodeToString(byte[] data) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }

    public static byte[] decode(String data) {
        return Base64.getUrlDecoder().decode(data.trim());
    }

    /** encodeToString */
    public static String bB(byte[] data) {
        return encodeToString(data);
    }

    /** decode */
    public static byte[] fc(String data) {
        return decode(data);
    }

    /** encode */
    public static byte[] vb(byte[] data) {
        return encode(data);
    }
}
