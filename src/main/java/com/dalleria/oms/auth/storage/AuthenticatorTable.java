/*
 * Names the columns of an authenticator table in SQLite and reads each column of the row a Cursor
 * is on into a Java value. Every reader looks its column up by the name constant on each call,
 * then uses the Cursor getter for that column's type, so the cursor must already be moved to a
 * row. Two methods take no cursor and return strings from static helpers.
 */
package com.dalleria.oms.auth.storage;

import android.database.Cursor;

import com.dalleria.oms.asm.session.AuthenticatorInfoReader;
import com.dalleria.oms.auth.utility.crypto.SecureChannel4;

public class AuthenticatorTable {

    public static final String AAID = "aaid";

    public static final String AUTHENTICATOR_TYPE = "authenticatortype";

    public static final String MATCHER_PROTECTION = "matcherprotection";

    public static final String AUTHENTICATION_ALG = "authenticationalg";

    public static final String PUBLIC_KEY_ALG = "publickeyalg";

    public static final String ATTEST_FULL = "attestfull";

    public static final String AUTHENTICATOR_VERSION = "authenticatorversion";

    public static final String USER_VERIFICATION = "userverification";

    public static final String KEY_PROTECTION = "keyprotection";

    public static final String TC_DISPLAY = "tcdisplay";

    public static final String REG_COUNTER = "regcounter";

    public static final String MAX_KEY_HANDLES = "maxkeyhandles";

    public static final String ATTEST_SURROGATE = "attestsurrogate";

    public static final String WRAP_KEY = "wrapkey";

    public static final String CONTENT_TYPE = "contenttype";

    public static final String ATTEST_PRIV_KEY = "attestprivkey";

    public static final String AUTHENTICATOR_INDEX = "authenticatorindex";

    /**
     * Name of the table itself; the other constants are its column names and must match the schema
     * exactly, since every lookup goes by name.
     */
    public static final String AUTHENTICATOR_TBL = "authenticatortbl";

    /**
     * getColumnIndex returns -1 when no column has the given name, so a renamed column in the
     * schema surfaces here at run time rather than at compile time.
     */
    public static byte[] readAaid(Cursor record) {
        return record.getBlob(record.getColumnIndex(AAID));
    }

    public static int readAttestFull(Cursor record) {
        return record.getInt(record.getColumnIndex(ATTEST_FULL));
    }

    public static int readAttestSurrogate(Cursor record) {
        return record.getInt(record.getColumnIndex(ATTEST_SURROGATE));
    }

    public static byte[] readAttestPrivKey(Cursor record) {
        return record.getBlob(record.getColumnIndex(ATTEST_PRIV_KEY));
    }

    public static short readAuthenticationAlg(Cursor record) {
        return record.getShort(record.getColumnIndex(AUTHENTICATION_ALG));
    }

    /**
     * The column is stored as a blob and only its first byte is used; an empty blob makes the [0]
     * access throw ArrayIndexOutOfBoundsException, and if getBlob returns null it throws
     * NullPointerException.
     */
    public static byte readAuthenticatorIndex(Cursor record) {
        return record.getBlob(record.getColumnIndex(AUTHENTICATOR_INDEX))[0];
    }

    public static short readAuthenticatorType(Cursor record) {
        return record.getShort(record.getColumnIndex(AUTHENTICATOR_TYPE));
    }

    public static short readAuthenticatorVersion(Cursor record) {
        return record.getShort(record.getColumnIndex(AUTHENTICATOR_VERSION));
    }

    public static byte[] readContentType(Cursor record) {
        return record.getBlob(record.getColumnIndex(CONTENT_TYPE));
    }

    /**
     * Cursor-free; the returned text is whatever the helper yields for its argument, so it does
     * not depend on any row.
     */
    public static String getEncodedName() {
        return AuthenticatorInfoReader.unscramble("");
    }

    public static String getEncodedValue() {
        return SecureChannel4.xorDecode("");
    }

    public static short readKeyProtection(Cursor record) {
        return record.getShort(record.getColumnIndex(KEY_PROTECTION));
    }

    public static short readMatcherProtection(Cursor record) {
        return record.getShort(record.getColumnIndex(MATCHER_PROTECTION));
    }

    /**
     * Same one-byte rule as readAuthenticatorIndex; byte is signed, so a stored first byte 0xFF
     * comes back as -1, and a caller needs & 0xFF to get 255.
     */
    public static byte readMaxKeyHandles(Cursor record) {
        return record.getBlob(record.getColumnIndex(MAX_KEY_HANDLES))[0];
    }

    public static short readPublicKeyAlg(Cursor record) {
        return record.getShort(record.getColumnIndex(PUBLIC_KEY_ALG));
    }

    public static int readRegCounter(Cursor record) {
        return record.getInt(record.getColumnIndex(REG_COUNTER));
    }

    public static short readTcDisplay(Cursor record) {
        return record.getShort(record.getColumnIndex(TC_DISPLAY));
    }

    public static int readUserVerification(Cursor record) {
        return record.getInt(record.getColumnIndex(USER_VERIFICATION));
    }

    public static byte[] readWrapKey(Cursor record) {
        return record.getBlob(record.getColumnIndex(WRAP_KEY));
    }
}
