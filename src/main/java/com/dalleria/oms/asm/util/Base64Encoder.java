package com.dalleria.oms.asm.util;

import java.util.Base64;

/** Base64Codec 의 인코더: 57 바이트(76 글자)마다 줄바꿈 (NO_WRAP 이 아니면), CRLF, URL_SAFE, NO_PADDING 플래그. */
class Base64Encoder {
    byte[] buffer;
    int position;
    final boolean padding;
    final boolean newline;
    final boolean crlf;
    private final boolean urlSafe;

    Base64Encoder(int flags, byte[] buffer) {
        this.buffer = buffer;
        this.padding = (flags & Base64Codec.NO_PADDING) == 0;
        this.newline = (flags & Base64Codec.NO_WRAP) == 0;
        this.crlf = (flags & Base64Codec.CRLF) != 0;
        this.urlSafe = (flags & Base64Codec.URL_SAFE) != 0;
    }

    boolean process(byte[] input, int offset, int length, boolean finish) {
        Base64.Encoder enc = urlSafe ? Base64.getUrlEncoder() : Base64.getEncoder();
        if (!padding)
            enc = enc.withoutPadding();
        position = 0;
        for (int start = 0; start < length; start += 57) {
            int n = Math.min(57, length - start);
            byte[] chunk = new byte[n];
            System.arraycopy(input, offset + start, chunk, 0, n);
            byte[] line = enc.encode(chunk);
            System.arraycopy(line, 0, buffer, position, line.length);
            position += line.length;
            if (newline) {
                if (crlf)
                    buffer[position++] = '\r';
                buffer[position++] = '\n';
            }
        }
        return true;
    }
}
