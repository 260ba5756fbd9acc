/*
 * Names the aaid, seq and cert columns of the certificate table and reads them from the row a
 * Cursor is on, looking each column up by name on every call.
 */
package com.dalleria.oms.auth.storage;

import android.database.Cursor;

import com.dalleria.oms.auth.utility.crypto.CertificateParser;
import com.dalleria.oms.auth.utility.crypto.CipherSuite;

public class CertTable {

    public static final String AAID = "aaid";

    public static final String SEQ = "seq";

    public static final String CERT = "cert";

    public static final String TABLE_NAME = "certtble";

    public static byte[] readAaid(Cursor record) {
        return record.getBlob(record.getColumnIndex(AAID));
    }

    public static byte[] readCert(Cursor record) {
        return record.getBlob(record.getColumnIndex(CERT));
    }

    /**
     * Neither string getter reads a cursor; each returns its helper's result.
     */
    public static String getEncodedTitle() {
        return CertificateParser.xorDecode("");
    }

    public static String getEncodedName() {
        return CipherSuite.xorDecode("");
    }

    public static int readSeq(Cursor record) {
        return record.getInt(record.getColumnIndex(SEQ));
    }
}
