package app.pririra.core;

import android.content.Context;

/**
 * The app-level settings of the SDK: the app version last registered, the retry count and the
 * user name of the last session.
 */
public class PreferenceStore extends PrefsBacked {
    private static final PreferenceStore instance = new PreferenceStore();
    private boolean attached;

    private PreferenceStore() {
        super("pririra_app");
    }

    public static PreferenceStore getInstance() {
        return instance;
    }

    public void attachContext(Context context) {
        bind(context);
        attached = context != null;
    }

    /** True once a context is attached. */
    public boolean initSession() {
        return attached;
    }

    public String getStoredVersion() { return get("version"); }
    public void setToken(String version) { put("version", version); }
    public String getUserName() { return get("userName"); }

    public int getRetryCount() {
        String v = get("retry");
        try {
            return v == null ? 0 : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isFlagEnabled() {
        return Boolean.parseBoolean(get("flag"));
    }
}
