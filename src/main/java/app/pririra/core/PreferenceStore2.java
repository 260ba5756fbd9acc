package app.pririra.core;

import android.content.Context;

/**
 * The keys handed over before registration (region, auth key, password), moved to
 * {@link SessionPrefs} once the server accepts the client.
 */
public class PreferenceStore2 extends PrefsBacked {
    private static final PreferenceStore2 instance = new PreferenceStore2();

    private PreferenceStore2() {
        super("pririra_tokens");
    }

    public static PreferenceStore2 getInstance() {
        return instance;
    }

    public void open(Context context) {
        bind(context);
    }

    public String getValueK() { return get("k"); }
    public String getValueC() { return get("c"); }
    public String getValueB() { return get("b"); }

    public void setValues(String k, String c, String b) {
        put("k", k);
        put("c", c);
        put("b", b);
        commit();
    }

    public boolean hasData() {
        return !StringUtils.isEmpty(getValueK()) || !StringUtils.isEmpty(getValueC()) || !StringUtils.isEmpty(getValueB());
    }

    public void clearAll() {
        clear();
    }
}
