/*
 * Reads columns of the configtble table from an Android Cursor. Each getter first looks up its
 * column index by name and then reads that column from the cursor's current row, so the cursor
 * must already be positioned on a row. getVerifyNone and getVerifyRequired return the constants 0
 * and 1. The two default getters return text from VersionInfo.unmask and CipherInfo.decodeText.
 */
package com.dalleria.oms.auth.storage;

import android.database.Cursor;

import com.dalleria.oms.auth.message.VersionInfo;
import com.dalleria.oms.auth.utility.crypto.CipherInfo;

public class ConfigRecordReader {

        public static final String CONFIG_TABLE = "configtble";
        public static final String AAID_COLUMN = "aaid";
        public static final String USER_VERIFY_COLUMN = "userverify";
        public static final String PASSCODE_COLUMN = "passcode";
        public static final String TOKEN_LIFETIME_COLUMN = "tokenlifetime";
        public static final String TOKEN_CREATION_TIME_COLUMN = "tokencreationtime";
        public static final String TOKEN_VALUE_COLUMN = "tokenvalue";

        public static int getVerifyNone(){
                return 0;
        }
        public static int getVerifyRequired(){
                return 1;
        }

        /**
         * getColumnIndex returns -1 when the query did not select the column, so the projection
         * must include aaid for this read to work. The same holds for every other getter here.
         */
        public static byte[] getAaid(Cursor c){
                int aaidIdx = c.getColumnIndex(AAID_COLUMN);
                return c.getBlob(aaidIdx);
        }

        public static byte[] getPasscode(Cursor c){
                int passcodeIdx = c.getColumnIndex(PASSCODE_COLUMN);
                return c.getBlob(passcodeIdx);
        }

        public static int getUserVerify(Cursor c){
                int userVerifyIdx = c.getColumnIndex(USER_VERIFY_COLUMN);
                return c.getInt(userVerifyIdx);
        }

        /**
         * Read with getLong, while the lifetime column is read with getInt.
         */
        public static long getTokenCreationTime(Cursor c){
                int tokenCIdx = c.getColumnIndex(TOKEN_CREATION_TIME_COLUMN);
                return c.getLong(tokenCIdx);
        }

        public static int getTokenLifetime(Cursor c){
                int tokenLifeIdx = c.getColumnIndex(TOKEN_LIFETIME_COLUMN);
                return c.getInt(tokenLifeIdx);
        }

        public static byte[] getTokenValue(Cursor c){
                int tokenVIdx = c.getColumnIndex(TOKEN_VALUE_COLUMN);
                return c.getBlob(tokenVIdx);
        }

        public static String getDefaultString(){
                return VersionInfo.unmask("");
        }

        public static String getDefaultToken(){
                return CipherInfo.decodeText("");
        }

}
