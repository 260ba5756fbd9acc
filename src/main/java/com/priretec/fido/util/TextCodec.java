package com.priretec.fido.util;

import android.util.Base64;

/** 바이트를 Base64 문자열로 (줄바꿈 없음). */
public final class TextCodec {
    private TextCodec() {
    }

    public static String toText(byte[] bytes) {
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
