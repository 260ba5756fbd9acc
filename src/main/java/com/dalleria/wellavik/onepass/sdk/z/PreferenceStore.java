package com.dalleria.wellavik.onepass.sdk.z;

import android.content.Context;
import android.content.SharedPreferences;

/** 계정별 OnePass 등록 정보와 저장 키를 앱 저장소에 둔다. */
public class PreferenceStore {
    private static final String PREFS = "onepass_accounts";
    private static final String[] FIELDS = {"storedKey", "deviceId", "displayName", "extensions", "authType"};

    private final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void saveAccount(String username, String storedKey, String deviceId, String displayName, String extensions, String authType) {
        String[] values = {storedKey, deviceId, displayName, extensions, authType};
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < FIELDS.length; i++)
            editor.putString(username + "." + FIELDS[i], values[i]);
        editor.apply();
    }

    public void removeAccount(String username) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String field : FIELDS)
            editor.remove(username + "." + field);
        editor.apply();
    }

    public void removeAll() {
        prefs.edit().clear().apply();
    }

    public void putStoredKey(String username, String key) {
        prefs.edit().putString(username + ".storedKey", key).apply();
    }

    public String getStoredKey(String username) {
        return prefs.getString(username + ".storedKey", null);
    }
}
