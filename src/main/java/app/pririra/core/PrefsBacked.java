package app.pririra.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A store of the SDK kept in the app's SharedPreferences: values are read from the file and
 * changed in an open edit until it is committed.
 */
abstract class PrefsBacked {
    private final String fileName;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    PrefsBacked(String fileName) {
        this.fileName = fileName;
    }

    void bind(Context context) {
        if (context != null) {
            prefs = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
    }

    String get(String key) {
        return prefs == null ? null : prefs.getString(key, null);
    }

    void put(String key, String value) {
        if (prefs == null) {
            return;
        }
        if (editor == null) {
            editor = prefs.edit();
        }
        editor.putString(key, value);
    }

    void clear() {
        if (prefs != null) {
            prefs.edit().clear().commit();
            editor = null;
        }
    }

    public boolean commit() {
        if (editor == null) {
            return prefs != null;
        }
        boolean ok = editor.commit();
        editor = null;
        return ok;
    }
}
