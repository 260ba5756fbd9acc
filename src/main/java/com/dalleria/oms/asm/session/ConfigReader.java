/*
 * Names the config table and its authindex column, and reads that column from the current cursor
 * row as a short. It also returns three key names produced by outside decoding helpers; the
 * secondary and tertiary names come from the same CertRecord.xorDecode call with the same
 * argument.
 */
package com.dalleria.oms.asm.session;

import android.database.Cursor;

import com.dalleria.oms.auth.message.VersionInfo;
import com.dalleria.oms.auth.storage.CertRecord;

public class ConfigReader {
    public static final String COLUMN_AUTH_INDEX = "authindex";

    public static final String TABLE_NAME = "configtbl";

    public static String getTertiaryKeyName() {
        return CertRecord.xorDecode("");
    }

    public static short readAuthIndex(Cursor cursor) {
        return cursor.getShort(cursor.getColumnIndex(COLUMN_AUTH_INDEX));
    }

    public static String getPrimaryKeyName() {
        return VersionInfo.unmask("");
    }

    public static String getSecondaryKeyName() {
        return CertRecord.xorDecode("");
    }
}
