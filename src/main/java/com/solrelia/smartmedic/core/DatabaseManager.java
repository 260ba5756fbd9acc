/*
 * Opens the app's read-write SQLite database and closes databases and cursors, discarding any
 * exception raised on close.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public final class DatabaseManager {

  /**
   * The leading slash lets the name be appended directly to the files-directory path.
   */
  private static final String DB_FILE_NAME = "/smartmedic.db";

  public static void closeDatabase(SQLiteDatabase db) {
    closeDatabaseQuietly(db);
  }
  
  public static void closeCursor(Cursor cursor) {
    closeCursorQuietly(cursor);
  }

  /**
   * Null is ignored, so callers can pass a handle that was never opened.
   */
  public static void closeDatabaseQuietly(SQLiteDatabase db) {
    if (db != null) {
      try {
        db.close();
      } catch (Exception e) {
        // quiet
      }
    }
  }

  public static void closeCursorQuietly(Cursor cursor) {
    if (cursor != null) {
      try {
        cursor.close();
      } catch (Exception e) {
        // quiet
      }
    }
  }

  public static SQLiteDatabase openDatabase(Context context) {
    String filesPath = context.getFilesDir().getAbsolutePath();
    // Without OPEN_CREATE_IF_NECESSARY, Android throws an SQLiteException when the file is
    // missing, so the database file must already exist.
    SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(filesPath + DB_FILE_NAME).getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);

    return db;
  }
}
