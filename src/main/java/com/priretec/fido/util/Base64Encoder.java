package com.priretec.fido.util;

import android.util.Base64;

/** base64url 인코딩 (URL_SAFE | NO_WRAP | NO_PADDING). */
public final class Base64Encoder {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private Base64Encoder() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, FLAGS);
    }

    public static String encodeToString(byte[] data) {
        return encode(data);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, FLAGS);
    }
}
