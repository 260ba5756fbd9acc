package app.pririra.core;

import android.content.Context;

import org.json.JSONObject;

/**
 * Reads the app's settings JSON: the value set for each run mode.
 */
public class AppInfoReader {
    private static final AppInfoReader instance = new AppInfoReader();
    private JSONObject settings;

    public static AppInfoReader getInstance() {
        return instance;
    }

    public void init(Context context, String raw) {
        try {
            settings = new JSONObject(raw);
        } catch (Exception e) {
            settings = null;
        }
    }

    public String getValueOrNull(InfoField mode) {
        if (settings == null || mode == null || !settings.has(mode.name())) {
            return null;
        }
        return settings.optString(mode.name(), null);
    }

    public String getValue(InfoField mode) {
        String v = getValueOrNull(mode);
        return v == null ? "" : v;
    }
}
