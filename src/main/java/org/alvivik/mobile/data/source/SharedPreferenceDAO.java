package org.alvivik.mobile.data.source;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

// The authenticator's key/value records in the app's private preferences
public class SharedPreferenceDAO {
    static final String PREFERENCES_NAME = "alvivik_authenticator";
    private final SharedPreferences preferences;

    public SharedPreferenceDAO(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String read(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void edit(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void removeStartWith(String prefix) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : new ArrayList<>(preferences.getAll().keySet())) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
