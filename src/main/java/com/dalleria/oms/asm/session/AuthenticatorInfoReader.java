/*
 * Reads single authenticator-info columns from the current row of an Android Cursor, with one
 * static method per column and the COLUMN_ constants as names. Each reader looks up the column
 * index with getColumnIndex and then fetches the value with a typed getter. The cursor must
 * already sit on a row, and its projection must include the column being read. Integer flags come
 * back as booleans, small codes as shorts and everything else as strings. The database and table
 * names come from outside decoding helpers, and unscramble is a separate character transform.
 */
package com.dalleria.oms.asm.session;

import android.database.Cursor;

import com.priretec.fido.codec.SecureMessage;
import com.dalleria.oms.asm.command.Transaction;

public class AuthenticatorInfoReader {
    /**
     * Every read method passes these names to getColumnIndex. If a name here no longer matches the
     * table schema, getColumnIndex returns -1 and the matching read gets an invalid index.
     */
    public static final String TABLE_NAME = "authenticatorinfotbl";

    public static final String COLUMN_ASM_VERSIONS = "asmversions";
    public static final String COLUMN_ASSERTION_SCHEME = "assertionscheme";
    public static final String COLUMN_ATTESTATION_TYPES = "attestationtypes";
    public static final String COLUMN_AAID = "aaid";
    public static final String COLUMN_SUPPORTED_EXTENSION_IDS = "supportedextensionids";
    public static final String COLUMN_IS_USER_ENROLLED = "isuserenrolled";
    public static final String COLUMN_ICON = "icon";
    public static final String COLUMN_TC_CONTENT_TYPE = "tccontenttype";
    public static final String COLUMN_HAS_SETTINGS = "hassettings";
    public static final String COLUMN_ATTACHMENT_HINT = "attachmenthint";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_IS_SECOND_FACTOR_ONLY = "issecondfactoronly";
    public static final String COLUMN_IS_ROAMING_AUTHENTICATOR = "isroamingauthenticator";
    public static final String COLUMN_MATCHER_PROTECTION = "matcherprotection";
    public static final String COLUMN_TC_DISPLAY = "tcdisplay";
    public static final String COLUMN_USER_VERIFICATION = "userverification";
    public static final String COLUMN_KEY_PROTECTION = "keyprotection";
    public static final String COLUMN_EMPTY = "";
    public static final String COLUMN_AUTHENTICATOR_INDEX = "authenticatorindex";
    public static final String COLUMN_AUTHENTICATOR_TYPE = "authenticatortype";
    public static final String COLUMN_AUTHENTICATION_ALG = "authenticationalg";

    /**
     * Read from the row and narrowed to a short. readKeyProtection, readTcDisplay,
     * readAttachmentHint, readAuthenticatorIndex and readAuthenticationAlg work the same way.
     */
    public static short readMatcherProtection(Cursor cursor) {
        return cursor.getShort(cursor.getColumnIndex(COLUMN_MATCHER_PROTECTION));
    }

    /**
     * Delegates entirely to Transaction.decodeXor, so the name returned is whatever that helper
     * produces for its argument.
     */
    public static String getDatabaseName() {
        return Transaction.decodeXor("");
    }

    /**
     * The result comes from SecureMessage.xorText, not from the TABLE_NAME constant declared
     * above.
     */
    public static String getTableName() {
        return SecureMessage.xorText("");
    }

    public static String readIcon(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(COLUMN_ICON));
    }

    public static String readAaid(Cursor cursor) {
        cursor.getBlob(cursor.getColumnIndex(COLUMN_AAID));
        return cursor.getString(cursor.getColumnIndex(COLUMN_AAID));
    }

    public static String readEmptyColumn(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(COLUMN_EMPTY));
    }

    public static String readTcContentType(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(COLUMN_TC_CONTENT_TYPE));
    }

    public static short readKeyProtection(Cursor cursor) {
        return cursor.getShort(cursor.getColumnIndex(COLUMN_KEY_PROTECTION));
    }

    public static String readAssertionScheme(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(COLUMN_ASSERTION_SCHEME));
    }

    /**
     * Only a stored value of exactly 1 counts as true, so 0, 2 or -1 all read as false.
     * readIsRoamingAuthenticator, readIsUserEnrolled and readHasSettings use the same test.
     */
    public static boolean readIsSecondFactorOnly(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(COLUMN_IS_SECOND_FACTOR_ONLY)) == 1;
    }

    public static boolean readIsRoamingAuthenticator(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(COLUMN_IS_ROAMING_AUTHENTICATOR)) == 1;
    }

    public static String readSupportedExtensionIds(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(COLUMN_SUPPORTED_EXTENSION_IDS));
    }

    public static short readTcDisplay(Cursor cursor) {
        return cursor.getShort(cursor.getColumnIndex(COLUMN_TC_DISPLAY));
    }

    public static String readTitle(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(COLUMN_TITLE));
    }

    public static boolean readIsUserEnrolled(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(COLUMN_IS_USER_ENROLLED)) == 1;
    }

    /**
     * Read as a full int, unlike the protection codes, so values outside the short range are kept.
     */
    public static int readUserVerification(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(COLUMN_USER_VERIFICATION));
    }

    public static String readAsmVersions(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(COLUMN_ASM_VERSIONS));
    }

    public static String readAuthenticatorType(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(COLUMN_AUTHENTICATOR_TYPE));
    }

    // Walks the string from the end, XOR-ing characters alternately with 0x34 and 0x68.
    public static String unscramble(String string) {
        // An empty input skips the loop and yields an empty string. A null input throws
        // NullPointerException here.
        int length = string.length();
        char[] chars = new char[length];
        // Pairing starts at the last character, so the last one always gets 0x34. For a
        // three-character input, index 2 uses 0x34, index 1 uses 0x68 and index 0 uses 0x34. For a
        // two-character input, index 0 uses 0x68.
        int index = -1 + length;
        while (index >= 0) {
            int next = index - 1;
            chars[index] = (char)(52 ^ (int)string.charAt(index));
            // Stops after a lone first character when the length is odd, so index -1 is never
            // written.
            if (next < 0) break;
            int following = next - 1;
            chars[next] = (char)(104 ^ (int)string.charAt(next));
            index = following;
        }
        return new String(chars);
    }

    public static short readAuthenticatorIndex(Cursor cursor) {
        return cursor.getShort(cursor.getColumnIndex(COLUMN_AUTHENTICATOR_INDEX));
    }

    public static short readAuthenticationAlg(Cursor cursor) {
        return cursor.getShort(cursor.getColumnIndex(COLUMN_AUTHENTICATION_ALG));
    }

    public static String readDescription(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION));
    }

    public static boolean readHasSettings(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(COLUMN_HAS_SETTINGS)) == 1;
    }

    public static short readAttachmentHint(Cursor cursor) {
        return cursor.getShort(cursor.getColumnIndex(COLUMN_ATTACHMENT_HINT));
    }

    public static String readAttestationTypes(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(COLUMN_ATTESTATION_TYPES));
    }
}
