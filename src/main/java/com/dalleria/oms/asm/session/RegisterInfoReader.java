package com.dalleria.oms.asm.session;

import android.database.Cursor;

/** registerinfotbl 행의 열을 읽는다. */
final class RegisterInfoReader {
    private RegisterInfoReader() {
    }

    static String readAaid(Cursor c) { return c.getString(c.getColumnIndexOrThrow("aaid")); }
    static String readCallerId(Cursor c) { return c.getString(c.getColumnIndexOrThrow("callerid")); }
    static String readPersonaId(Cursor c) { return c.getString(c.getColumnIndexOrThrow("personaid")); }
    static String readAppId(Cursor c) { return c.getString(c.getColumnIndexOrThrow("appid")); }
    static String readKeyHandle(Cursor c) { return c.getString(c.getColumnIndexOrThrow("keyhandle")); }
    static String readKeyId(Cursor c) { return c.getString(c.getColumnIndexOrThrow("keyid")); }
    static long readTimestamp(Cursor c) { return c.getLong(c.getColumnIndexOrThrow("currenttimestamp")); }
}
