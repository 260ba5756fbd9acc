/*
 * Names the aaid and seq columns plus three further short columns of the palette table and reads
 * them from the row a Cursor is on, looking each column up by name on every call.
 */
package com.dalleria.oms.auth.storage;

import android.database.Cursor;

import com.priretec.fido.codec.TlvParser2;
import com.dalleria.oms.auth.utility.crypto.RsaPkcs1Codec;

public class PaletteTable {

    public static final String AAID = "aaid";

    public static final String SEQ = "seq";

    /**
     * Table name as spelled here; SQL that refers to this table must use the same spelling.
     */
    public static final String TABLE_NAME = "pallettetbl";

    public static final String BLANK_FIRST = "";

    public static final String BLANK_SECOND = "";

    public static final String BLANK_THIRD = "";

    public static byte[] readAaid(Cursor record) {
        return record.getBlob(record.getColumnIndex(AAID));
    }

    public static short readBlankShortA(Cursor record) {
        return record.getShort(record.getColumnIndex(BLANK_FIRST));
    }

    /**
     * Neither string getter touches a cursor; each returns its helper's result.
     */
    public static String getEncodedTitle() {
        return TlvParser2.decode("");
    }

    public static String getEncodedName() {
        return RsaPkcs1Codec.xorDecode("");
    }

    public static short readBlankShortB(Cursor record) {
        return record.getShort(record.getColumnIndex(BLANK_SECOND));
    }

    public static short readBlankShortC(Cursor record) {
        return record.getShort(record.getColumnIndex(BLANK_THIRD));
    }

    public static int readSeq(Cursor record) {
        return record.getInt(record.getColumnIndex(SEQ));
    }
}
