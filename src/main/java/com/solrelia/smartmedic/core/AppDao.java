/*
 * Stores and reads scan-related records in SQLite through DatabaseManager. Each method opens its
 * own connection and closes it, and any cursor, in finally. SQL text and column and map keys come
 * from decodeString, and insert, delete and keyed queries pass their values as bind arguments.
 * Read methods turn cursor rows into String maps: the list methods collect every row, while getRow
 * and getRowDetails return the first match or null. Any failure is printed and rethrown to the
 * caller.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalleria.mvaccine.crypto.CipherEnvelope;
import com.dalleria.mvaccine.crypto.TlvBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppDao {
    /**
     * The three values bind in the order category, targetUrl, regDate, which must match the
     * placeholder order of the query.
     */
    public void insertEntry(Context context, String category, String targetUrl, String regDate) throws Exception {
        SQLiteDatabase database = null;
        try {
            // database stays null if opening fails, and the finally block still hands it to
            // closeDatabase.
            database = DatabaseManager.openDatabase(context);
            final String query = TlvBuilder.decodeString("");
            final Object[] bindArgs = new Object[3];
            bindArgs[0] = category;
            bindArgs[1] = targetUrl;
            bindArgs[2] = regDate;
            database.execSQL(query, bindArgs);
        } catch (Exception exception) {
            exception.printStackTrace();
            throw exception;
        } finally {
            DatabaseManager.closeDatabase(database);
        }
    }

    public List queryAppList(Context context, String category) throws Exception {
        // An empty result gives an empty list, never null.
        List result = new ArrayList();
        SQLiteDatabase db = null;
        Cursor mCursor = null;

        try {
            db = DatabaseManager.openDatabase(context);
            mCursor = db.rawQuery(TlvBuilder.decodeString(""), null);
            while (mCursor.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();

                // getColumnIndex returns -1 for an unknown column name, and then reading the value
                // fails. The exception is caught, printed and rethrown.
                map.put(CipherEnvelope.decodeString(""), mCursor.getString(mCursor.getColumnIndex(TlvBuilder.decodeString(""))));
                map.put(CipherEnvelope.decodeString(""), mCursor.getString(mCursor.getColumnIndex(TlvBuilder.decodeString(""))));
                map.put(CipherEnvelope.decodeString(""), mCursor.getString(mCursor.getColumnIndex(TlvBuilder.decodeString(""))));
                map.put(CipherEnvelope.decodeString(""), mCursor.getString(mCursor.getColumnIndex(TlvBuilder.decodeString(""))));

                result.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The cursor is closed before the database it came from.
            DatabaseManager.closeCursor(mCursor);
            DatabaseManager.closeDatabase(db);
        }
        return result;
    }

    /**
     * Runs two statements with the same key one after the other and no transaction, so if the
     * second fails the first stays applied.
     */
    public void deleteByKey(Context context, String key) throws Exception {
        SQLiteDatabase db = null;

        try {
            db = DatabaseManager.openDatabase(context);
            db.execSQL(CipherEnvelope.decodeString(""), new Object[]{key});
            db.execSQL(TlvBuilder.decodeString(""), new Object[]{key});
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            DatabaseManager.closeDatabase(db);
        }
    }

    public Map getRow(Context context, String fileName) throws Exception {
        SQLiteDatabase db = null;
        Cursor mCursor = null;

        try {
            db = DatabaseManager.openDatabase(context);
            mCursor = db.rawQuery(CipherEnvelope.decodeString(""), new String[]{fileName});
            // The loop returns on its first pass, so only the first matching row is used; when no
            // row matches, the method falls through to return null.
            while (mCursor.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();
                map.put(TlvBuilder.decodeString(""), mCursor.getString(mCursor.getColumnIndex(CipherEnvelope.decodeString(""))));
                map.put(TlvBuilder.decodeString(""), mCursor.getString(mCursor.getColumnIndex(CipherEnvelope.decodeString(""))));
                return map;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            DatabaseManager.closeCursor(mCursor);
            DatabaseManager.closeDatabase(db);
        }
        return null;
    }

    /**
     * Follows the same first-row-or-null pattern as getRow, but copies seven columns.
     */
    public Map getRowDetails(Context context, String fileName) throws Exception {
        SQLiteDatabase db = null;
        Cursor mCursor = null;

        try {
            db = DatabaseManager.openDatabase(context);
            mCursor = db.rawQuery(CipherEnvelope.decodeString(""), new String[]{fileName});
            while (mCursor.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();
                map.put(TlvBuilder.decodeString(""), mCursor.getString(mCursor.getColumnIndex(CipherEnvelope.decodeString(""))));
                map.put(TlvBuilder.decodeString(""), mCursor.getString(mCursor.getColumnIndex(CipherEnvelope.decodeString(""))));
                map.put(TlvBuilder.decodeString(""), mCursor.getString(mCursor.getColumnIndex(CipherEnvelope.decodeString(""))));
                map.put(TlvBuilder.decodeString(""), mCursor.getString(mCursor.getColumnIndex(CipherEnvelope.decodeString(""))));
                map.put(TlvBuilder.decodeString(""), mCursor.getString(mCursor.getColumnIndex(CipherEnvelope.decodeString(""))));
                map.put(TlvBuilder.decodeString(""), mCursor.getString(mCursor.getColumnIndex(CipherEnvelope.decodeString(""))));
                map.put(TlvBuilder.decodeString(""), mCursor.getString(mCursor.getColumnIndex(CipherEnvelope.decodeString(""))));
                return map;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            DatabaseManager.closeCursor(mCursor);
            DatabaseManager.closeDatabase(db);
        }
        return null;
    }

    /**
     * Collects every row matching appSeq into three-entry maps; no match gives an empty list.
     */
    public List queryRows(Context context, String appSeq) throws Exception {
        List result = new ArrayList();
        SQLiteDatabase db = null;
        Cursor mCursor = null;

        try {
            db = DatabaseManager.openDatabase(context);
            mCursor = db.rawQuery(CipherEnvelope.decodeString(""), new String[]{appSeq});
            while (mCursor.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();
                map.put(TlvBuilder.decodeString(""), mCursor.getString(mCursor.getColumnIndex(CipherEnvelope.decodeString(""))));
                map.put(TlvBuilder.decodeString(""), mCursor.getString(mCursor.getColumnIndex(CipherEnvelope.decodeString(""))));
                map.put(TlvBuilder.decodeString(""), mCursor.getString(mCursor.getColumnIndex(CipherEnvelope.decodeString(""))));
                result.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            DatabaseManager.closeCursor(mCursor);
            DatabaseManager.closeDatabase(db);
        }
        return result;
    }

    public void insertRecord(Context context, Map record) throws Exception {
        SQLiteDatabase database = null;
        try {
            database = DatabaseManager.openDatabase(context);
            // 모든 binding
            final String query = TlvBuilder.decodeString("");
            // Twenty values are read from record by decoded keys in a fixed order that must line
            // up with the query's placeholders. A key missing from the map binds null.
            final Object[] bindArgs = new Object[20];
            bindArgs[0] = record.get(CipherEnvelope.decodeString(""));
            bindArgs[1] = record.get(TlvBuilder.decodeString(""));
            bindArgs[2] = record.get(CipherEnvelope.decodeString(""));
            bindArgs[3] = record.get(TlvBuilder.decodeString(""));
            bindArgs[4] = record.get(CipherEnvelope.decodeString(""));
            bindArgs[5] = record.get(TlvBuilder.decodeString(""));
            bindArgs[6] = record.get(CipherEnvelope.decodeString(""));
            bindArgs[7] = record.get(TlvBuilder.decodeString(""));
            bindArgs[8] = record.get(CipherEnvelope.decodeString(""));
            bindArgs[9] = record.get(TlvBuilder.decodeString(""));
            bindArgs[10] = record.get(CipherEnvelope.decodeString(""));
            bindArgs[11] = record.get(TlvBuilder.decodeString(""));
            bindArgs[12] = record.get(CipherEnvelope.decodeString(""));
            bindArgs[13] = record.get(TlvBuilder.decodeString(""));
            bindArgs[14] = record.get(CipherEnvelope.decodeString(""));
            bindArgs[15] = record.get(TlvBuilder.decodeString(""));
            bindArgs[16] = record.get(CipherEnvelope.decodeString(""));
            bindArgs[17] = record.get(TlvBuilder.decodeString(""));
            bindArgs[18] = record.get(CipherEnvelope.decodeString(""));
            bindArgs[19] = record.get(TlvBuilder.decodeString(""));
            // Runs only after all twenty values are gathered; any exception is printed and
            // rethrown, and the connection is still closed in finally.
            database.execSQL(query, bindArgs);
        } catch (Exception exception) {
            exception.printStackTrace();
            throw exception;
        } finally {
            DatabaseManager.closeDatabase(database);
        }
    }
}
