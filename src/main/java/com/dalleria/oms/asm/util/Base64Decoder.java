package com.dalleria.oms.asm.util;

import java.util.Base64;

/** Base64Codec 의 디코더: 공백을 건너뛰고, URL_SAFE 면 '-' '_' 알파벳으로 푼다. 패딩은 없어도 된다. */
class Base64Decoder {
    byte[] buffer;
    int position;
    private final boolean urlSafe;

    Base64Decoder(int flags, byte[] buffer) {
        this.buffer = buffer;
        this.urlSafe = (flags & Base64Codec.URL_SAFE) != 0;
    }

    boolean process(byte[] input, int offset, int length, boolean finish) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = offset; i < offset + length; i++) {
            char c = (char) (input[i] & 0xff);
            if (!Character.isWhitespace(c))
                sb.append(c);
        }
        byte[] out;
        try {
            out = (urlSafe ? Base64.getUrlDecoder() : Base64.getDecoder()).decode(sb.toString());
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (out.length > buffer.length)
            buffer = new byte[out.length];
        System.arraycopy(out, 0, buffer, 0, out.length);
        position = out.length;
        return true;
    }
}
