/*
 * Reads the aaid, keyid, khaccesstoken and signcounter columns of the keyinfotbl table from the
 * current row of an Android Cursor. Each getter resolves its column index by name before reading.
 * The two default getters only return text from ProtocolException2.decodeText and
 * RegisterOut.decodeText.
 */
package com.dalleria.oms.auth.storage;

import android.database.Cursor;

import com.priretec.fido.core.message.ProtocolException2;
import com.dalleria.oms.asm.command.RegisterOut;

public class KeyRecordReader
{
    public static final String KEY_ID_COLUMN = "keyid";
    public static final String KEY_INFO_TABLE = "keyinfotbl";
    public static final String KH_ACCESS_TOKEN_COLUMN = "khaccesstoken";
    public static final String SIGN_COUNTER_COLUMN = "signcounter";
    public static final String AAID_COLUMN = "aaid";

    public static byte[] getAaid(Cursor c){
        int aaidIdx = c.getColumnIndex(AAID_COLUMN);
        return c.getBlob(aaidIdx);
    }
    public static byte[] getKeyId(Cursor c){
        int keyIndex = c.getColumnIndex(KEY_ID_COLUMN);
        return c.getBlob(keyIndex);
    }
    public static byte[] getKhAccessToken(Cursor c){
        int khAccessIndex = c.getColumnIndex(KH_ACCESS_TOKEN_COLUMN);
        return c.getBlob(khAccessIndex);
    }

    /**
     * Call only after moving the cursor to a row, with signcounter in the projection; otherwise
     * getColumnIndex yields -1.
     */
    public static int getSignCounter(Cursor c){
        int signIndex = c.getColumnIndex(SIGN_COUNTER_COLUMN);
        return c.getInt(signIndex);
    }

    public static String getDefaultString(){
        return ProtocolException2.decodeText("");
    }

    public static String getRegisterDefault(){
        return RegisterOut.decodeText("");
    }
}
