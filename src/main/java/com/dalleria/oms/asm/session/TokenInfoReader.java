package com.dalleria.oms.asm.session;

import android.database.Cursor;

import java.security.SecureRandom;

/** tokeninfotbl 행의 열을 읽는다. */
final class TokenInfoReader {
    private TokenInfoReader() {
    }

    static String readAaid(Cursor c) { return c.getString(c.getColumnIndexOrThrow("aaid")); }
    static byte[] readAsmToken(Cursor c) { return c.getBlob(c.getColumnIndexOrThrow("asmtoken")); }
    static byte[] readUvToken(Cursor c) { return c.getBlob(c.getColumnIndexOrThrow("uvtoken")); }

    /** 새 인증기의 ASM 토큰: 32 바이트 난수. */
    static byte[] defaultAsmToken() {
        byte[] token = new byte[32];
        new SecureRandom().nextBytes(token);
        return token;
    }
}
