/*
 * Keeps an app-wide key/value configuration as one JSON object in memory. init restores it from a
 * private SharedPreferences file, and persistConfig writes it back as a single JSON string through
 * saveToPrefs. Setters change only the in-memory map. Getters read it in three shapes: plain
 * strings turned into ints or booleans with defaults, nested JSON objects re-parsed from their
 * string form, and encrypted strings decrypted with CryptoUtil2 and parsed as JSON. init must run
 * first with a non-null Context; before that most methods return null, a default or nothing, and
 * clearPrefs throws.
 */
package app.pririra.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.pririra.util.PririRaLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances come from getInstance, and callers must call init with a non-null Context before the
 * setters, getters and prefs methods do more than return null, a default or nothing.
 */
public class ConfigStore {

    /**
     * Public key constants, resolved once at class load from ErrorStrings and SessionHolder.
     */
    public static final String KEY_D = ErrorStrings.decode("");
    public static final String KEY_E = SessionHolder.decode("");
    public static final String KEY_FIELD = ErrorStrings.decode("");
    public static final String KEY_A = SessionHolder.decode("");
    public static final String KEY_M = ErrorStrings.decode("");
    public static final String KEY_H = SessionHolder.decode("");
    public static final String KEY_U = ErrorStrings.decode("");
    public static final String KEY_J = SessionHolder.decode("");
    public static final String KEY_B = ErrorStrings.decode("");
    public static final String KEY_L = SessionHolder.decode("");
    public static final String KEY_H2 = ErrorStrings.decode("");
    public static final String KEY_A2 = SessionHolder.decode("");
    public static final String KEY_M2 = ErrorStrings.decode("");
    public static final String KEY_I = SessionHolder.decode("");
    public static final String KEY_G = ErrorStrings.decode("");
    public static final String KEY_K = SessionHolder.decode("");
    public static final String KEY_E2 = ErrorStrings.decode("");

    private static final String KEY_F = SessionHolder.decode("");
    private static final String KEY_K2 = SessionHolder.decode("");
    private static final String KEY_Z = SessionHolder.decode("");
    private static final String KEY_C = ErrorStrings.decode("");
    private static final String KEY_B2 = ErrorStrings.decode("");
    private static final String KEY_N = SessionHolder.decode("");
    private static final String KEY_L2 = ErrorStrings.decode("");

    /**
     * Fallbacks returned when the matching entry is missing; the two timeout defaults are already
     * in milliseconds, whereas stored timeout values are in seconds and get scaled by 1000.
     */
    private static final int DEFAULT_INTERVAL_SECONDS = 30;
    private static final int DEFAULT_RETRY_COUNT = 5;
    private static final int DEFAULT_MAX_RETRIES = 2;
    private static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 3000;
    private static final int DEFAULT_READ_TIMEOUT_MILLIS = 5000;
    private static final int DEFAULT_BATCH_SIZE = 3;

    /**
     * In-memory map that the getters read and the setters write; it starts empty and is replaced
     * only by a successful parse in init.
     */
    private JSONObject config = new JSONObject();
    /**
     * Set only by init; a null context makes most methods return early, which is how they detect
     * that init has not run.
     */
    private Context context;
    private SharedPreferences prefs;
    /**
     * Created once in init from prefs; clearPrefs and saveToPrefs both write through it.
     */
    private SharedPreferences.Editor editor;

    /**
     * A null context leaves the store uninitialised, so later setters return without effect and
     * getters return null or defaults.
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        // The preferences file name starts with the application package name followed by a fixed
        // suffix, so each app gets its own file.
        String pk = this.context.getApplicationContext().getPackageName();
        String prefsKey = pk + ErrorStrings.decode("") + SessionHolder.decode("");
        prefs = this.context.getApplicationContext().getSharedPreferences(prefsKey, Context.MODE_PRIVATE);
        editor = prefs.edit();
        String saved = prefs.getString(ErrorStrings.decode(""), null);
        // Nothing saved yet, so config stays the empty object.
        if (saved == null) {
            return;
        }
        try {
            config = new JSONObject(saved);
            PririRaLog.d(SessionHolder.decode(""), ErrorStrings.decode("") + config);
        } catch (Exception e) {
            clearPrefs();
            PririRaLog.printStackTrace(e);
        }
    }

    /**
     * A missing or empty entry gives 30, and a stored "45" gives 45; a non-numeric string makes
     * parseInt throw NumberFormatException to the caller.
     */
    public int getIntervalSeconds() {
        String raw = getStringValue(ErrorStrings.decode(""));
        return StringUtils.isEmpty(raw) ? DEFAULT_INTERVAL_SECONDS : Integer.parseInt(raw);
    }

    /**
     * Changes only the in-memory map; nothing reaches preferences until persistConfig runs, and
     * the call does nothing before init.
     */
    public void setSessionToken(String token) {
        if (context == null) {
            return;
        }
        try {
            config.put(SessionHolder.decode(""), token);
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            PririRaLog.ExceptionErrorInfo(context, ErrorStrings.decode("") + e.getMessage());
        }
    }

    /**
     * Delegates to ConfigStoreHolder; init is not called here, so the caller must do it.
     */
    public static ConfigStore getInstance() {
        return ConfigStoreHolder.get();
    }

    /**
     * Same pattern as setSessionToken: in memory only, and ignored before init.
     */
    public void setUserId(String userId) {
        if (context == null) {
            return;
        }
        try {
            config.put(ErrorStrings.decode(""), userId);
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            PririRaLog.ExceptionErrorInfo(context, SessionHolder.decode("") + e.getMessage());
        }
    }

    /**
     * Requires init to have run, because editor is assigned only there; before that editor is null
     * and this throws NullPointerException. The in-memory config is left as it is.
     */
    public void clearPrefs() {
        editor.clear();
        editor.apply();
    }

    public void setDeviceId(String deviceId) {
        if (context == null) {
            return;
        }
        try {
            config.put(SessionHolder.decode(""), deviceId);
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            PririRaLog.ExceptionErrorInfo(context, ErrorStrings.decode("") + e.getMessage());
        }
    }

    public void setChannel(String channel) {
        if (context == null) {
            return;
        }
        try {
            config.put(SessionHolder.decode(""), channel);
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            PririRaLog.ExceptionErrorInfo(context, ErrorStrings.decode("") + e.getMessage());
        }
    }

    /**
     * Checks run in order: missing map, missing key, missing init; each returns null. A present
     * entry that is not a JSON array also yields null, after logging.
     */
    public String getSettingsArray() {
        PririRaLog.d(SessionHolder.decode(""), ErrorStrings.decode(""));
        if (config == null) {
            PririRaLog.i(SessionHolder.decode(""), ErrorStrings.decode(""));
            return null;
        }
        if (!config.has(SessionHolder.decode(""))) {
            PririRaLog.i(ErrorStrings.decode(""), SessionHolder.decode(""));
            return null;
        }
        if (context == null) {
            return null;
        }
        try {
            return config.getJSONArray(ErrorStrings.decode("")).toString();
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            PririRaLog.ExceptionErrorInfo(context, SessionHolder.decode("") + e.getMessage());
            return null;
        }
    }

    /**
     * Unlike the other setters this one has no init check, so it works before init; a
     * JSONException is only printed.
     */
    public void setValueInMemory(String value) {
        try {
            config.put(SessionHolder.decode(""), value);
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }
    }

    /**
     * Null or empty data is ignored, so an empty string never overwrites a saved value; does
     * nothing before init.
     */
    public void saveToPrefs(String data) {
        if (editor == null || prefs == null) {
            return;
        }
        if (StringUtils.isEmpty(data)) {
            return;
        }
        editor.putString(SessionHolder.decode(""), data);
        PririRaLog.d(ErrorStrings.decode(""), SessionHolder.decode("") + data);
        // apply updates the preferences in memory at once and writes to disk in the background.
        editor.apply();
    }

    public String getStoredValue() {
        return getStringValue(ErrorStrings.decode(""));
    }

    /**
     * Reads the stored string straight from preferences, independent of the in-memory map; null
     * before init or when nothing is stored.
     */
    public String readFromPrefs() {
        if (editor == null || prefs == null) {
            return null;
        }
        return prefs.getString(ErrorStrings.decode(""), null);
    }

    /**
     * Reads the entry's string form and parses it as a JSON object, so each call returns a fresh
     * object and editing it does not change config. Returns null when the map, init or key is
     * missing or the text does not parse.
     */
    private JSONObject getSettingsObject(String key) {
        if (config == null) {
            return null;
        }
        if (context == null) {
            return null;
        }
        if (!config.has(key)) {
            return null;
        }
        try {
            String jsonString = config.getString(key);
            return new JSONObject(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
            PririRaLog.ExceptionErrorInfo(context, SessionHolder.decode("") + e.getMessage());
            return null;
        }
    }

    /**
     * A null obj, missing init or missing key gives null; a failed read is reported through
     * ExceptionErrorInfo and also gives null.
     */
    private String getStringFromObject(JSONObject obj, String key) {
        if (obj == null) {
            return null;
        }
        if (context == null) {
            return null;
        }
        if (!obj.has(key)) {
            return null;
        }
        try {
            return obj.getString(key);
        } catch (Exception e) {
            PririRaLog.ExceptionErrorInfo(context, SessionHolder.decode("") + e.getMessage());
        }
        return null;
    }

    /**
     * Default 5 when the nested settings object is absent. When it exists it must hold the field
     * as an integer string; a missing field passes null to parseInt, which throws
     * NumberFormatException.
     */
    public int getRetryCount() {
        JSONObject settings = getSettingsObject(ErrorStrings.decode(""));
        if (settings == null) {
            return DEFAULT_RETRY_COUNT;
        }
        return Integer.parseInt(getStringFromObject(settings, SessionHolder.decode("")));
    }

    /**
     * Reads an encrypted string from config, decrypts it through CryptoUtil2 with a null second
     * argument, parses the plaintext as JSON and returns one field of it. Any failure in
     * decryption, parsing or lookup is logged and gives null.
     */
    public String getDecryptedUserName() {
        if (config == null) {
            PririRaLog.i(ErrorStrings.decode(""), SessionHolder.decode(""));
            return null;
        }
        if (!config.has(ErrorStrings.decode(""))) {
            PririRaLog.i(SessionHolder.decode(""), ErrorStrings.decode(""));
            return null;
        }
        if (context == null) {
            return null;
        }
        try {
            String encrypted = config.getString(SessionHolder.decode(""));
            String decrypted = CryptoUtil2.decrypt(encrypted, null, ErrorStrings.decode(""), SessionHolder.decode(""));
            JSONObject obj = new JSONObject(decrypted);
            return getStringFromObject(obj, ErrorStrings.decode(""));
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            PririRaLog.ExceptionErrorInfo(context, SessionHolder.decode("") + e.getMessage());
            return null;
        }
    }

    /**
     * Same checks and results as getSettingsArray, without the opening log line.
     */
    public String getSettingsArrayJson() {
        if (config == null) {
            PririRaLog.i(SessionHolder.decode(""), ErrorStrings.decode(""));
            return null;
        }
        if (!config.has(SessionHolder.decode(""))) {
            PririRaLog.i(ErrorStrings.decode(""), SessionHolder.decode(""));
            return null;
        }
        if (context == null) {
            return null;
        }
        try {
            return config.getJSONArray(ErrorStrings.decode("")).toString();
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            PririRaLog.ExceptionErrorInfo(context, SessionHolder.decode("") + e.getMessage());
            return null;
        }
    }

    /**
     * The stored value is in seconds: "8" gives 8 * 1000 = 8000 ms, while an absent settings
     * object gives the 5000 ms default. Values above 2147483 seconds overflow int after the
     * multiplication.
     */
    public int getReadTimeoutMillis() {
        JSONObject settings = getSettingsObject(SessionHolder.decode(""));
        if (settings == null) {
            return DEFAULT_READ_TIMEOUT_MILLIS;
        }
        return Integer.parseInt(getStringFromObject(settings, ErrorStrings.decode(""))) * 1000;
    }

    /**
     * A missing entry or missing init gives false; otherwise Boolean.parseBoolean returns true
     * only for "true" in any letter case, so "1" or "yes" give false.
     */
    public boolean isEnabled() {
        String raw = getStringValue(ErrorStrings.decode(""));
        return raw == null ? false : Boolean.parseBoolean(raw);
    }

    /**
     * Returns the JSON text of an array entry; null when the map, key or init is missing, or when
     * the entry is not an array, which is also logged.
     */
    public String getArrayValue() {
        if (config == null) {
            PririRaLog.i(ErrorStrings.decode(""), SessionHolder.decode(""));
            return null;
        }
        if (!config.has(ErrorStrings.decode(""))) {
            PririRaLog.i(SessionHolder.decode(""), ErrorStrings.decode(""));
            return null;
        }
        if (context == null) {
            return null;
        }
        try {
            return config.getJSONArray(SessionHolder.decode("")).toString();
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            PririRaLog.ExceptionErrorInfo(context, ErrorStrings.decode("") + e.getMessage());
            return null;
        }
    }

    /**
     * Same decrypt-then-parse flow as getDecryptedUserName with its own keys; null on any failure.
     */
    public String getDecryptedToken() {
        if (config == null) {
            PririRaLog.i(SessionHolder.decode(""), ErrorStrings.decode(""));
            return null;
        }
        if (!config.has(SessionHolder.decode(""))) {
            PririRaLog.i(ErrorStrings.decode(""), SessionHolder.decode(""));
            return null;
        }
        if (context == null) {
            return null;
        }
        try {
            String encrypted = config.getString(ErrorStrings.decode(""));
            String decrypted = CryptoUtil2.decrypt(encrypted, null, SessionHolder.decode(""), ErrorStrings.decode(""));
            JSONObject obj = new JSONObject(decrypted);
            return getStringFromObject(obj, SessionHolder.decode(""));
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            PririRaLog.ExceptionErrorInfo(context, ErrorStrings.decode("") + e.getMessage());
            return null;
        }
    }

    public String getRawValue() {
        return getStringValue(SessionHolder.decode(""));
    }

    /**
     * Generic setter for any key and JSON-compatible value; like the named setters it is ignored
     * before init and stays in memory until persistConfig.
     */
    public void putValue(String key, Object value) {
        if (context == null) {
            return;
        }
        try {
            config.put(key, value);
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            PririRaLog.ExceptionErrorInfo(context, ErrorStrings.decode("") + e.getMessage());
        }
    }

    /**
     * Same seconds-to-milliseconds scaling as getReadTimeoutMillis: "2" gives 2000, and absent
     * settings give 3000.
     */
    public int getConnectTimeoutMillis() {
        JSONObject settings = getSettingsObject(ErrorStrings.decode(""));
        if (settings == null) {
            return DEFAULT_CONNECT_TIMEOUT_MILLIS;
        }
        return Integer.parseInt(getStringFromObject(settings, SessionHolder.decode(""))) * 1000;
    }

    public String getListValue() {
        if (config == null) {
            PririRaLog.i(ErrorStrings.decode(""), SessionHolder.decode(""));
            return null;
        }
        if (!config.has(ErrorStrings.decode(""))) {
            PririRaLog.i(SessionHolder.decode(""), ErrorStrings.decode(""));
            return null;
        }
        if (context == null) {
            return null;
        }
        try {
            return config.getJSONArray(SessionHolder.decode("")).toString();
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            PririRaLog.ExceptionErrorInfo(context, ErrorStrings.decode("") + e.getMessage());
            return null;
        }
    }

    /**
     * Even an empty map serialises to "{}", which is not empty, so saveToPrefs always stores it
     * once init has run.
     */
    public void persistConfig() {
        if (config == null) {
            return;
        }
        saveToPrefs(config.toString());
    }

    public String getStatusValue() {
        return getStringValue(SessionHolder.decode(""));
    }

    public String getLabelValue() {
        return getStringValue(SessionHolder.decode(""));
    }

    /**
     * Shared by the simple string getters: null when the map, init or key is missing, and null
     * after logging when the read throws.
     */
    private String getStringValue(String key) {
        if (config == null) {
            return null;
        }
        if (context == null) {
            return null;
        }
        if (!config.has(key)) {
            return null;
        }
        if (context == null) {
            return null;
        }
        try {
            return config.getString(key);
        } catch (Exception e) {
            PririRaLog.ExceptionErrorInfo(context, ErrorStrings.decode("") + e.getMessage());
            return null;
        }
    }

    /**
     * Default 2 when the settings object is absent; otherwise the field is parsed as a plain
     * integer with no scaling.
     */
    public int getMaxRetries() {
        JSONObject settings = getSettingsObject(SessionHolder.decode(""));
        if (settings == null) {
            return DEFAULT_MAX_RETRIES;
        }
        return Integer.parseInt(getStringFromObject(settings, ErrorStrings.decode("")));
    }

    /**
     * Default 3 when the settings object is absent; a present object must carry the field as an
     * integer string.
     */
    public int getBatchSize() {
        JSONObject settings = getSettingsObject(ErrorStrings.decode(""));
        if (settings == null) {
            return DEFAULT_BATCH_SIZE;
        }
        return Integer.parseInt(getStringFromObject(settings, SessionHolder.decode("")));
    }

    /**
     * Public entry to the nested-object reader for one fixed key; returns a freshly parsed object
     * or null.
     */
    public JSONObject getSettingsObject() {
        return getSettingsObject(SessionHolder.decode(""));
    }

    /**
     * A missing or empty entry gives 0, and "12" gives 12.
     */
    public int getOffset() {
        String raw = getStringValue(ErrorStrings.decode(""));
        return StringUtils.isEmpty(raw) ? 0 : Integer.parseInt(raw);
    }

    /**
     * Null when the map, init or key is missing, or when the entry is not an array, the last case
     * being reported through ExceptionErrorInfo.
     */
    private JSONArray getArrayByKey(String key) {
        if (config == null) {
            return null;
        }
        if (context == null) {
            return null;
        }
        if (!config.has(key)) {
            return null;
        }
        try {
            return config.getJSONArray(key);
        } catch (Exception e) {
            PririRaLog.ExceptionErrorInfo(context, SessionHolder.decode("") + e.getMessage());
            return null;
        }
    }

    public String getTitleValue() {
        return getStringValue(ErrorStrings.decode(""));
    }

    public JSONArray getArray() {
        return getArrayByKey(ErrorStrings.decode(""));
    }
}
