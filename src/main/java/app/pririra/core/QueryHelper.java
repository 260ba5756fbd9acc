package app.pririra.core;

import android.content.Context;

/**
 * Keeps the push token the SDK registers with and hands it to the registration run.
 */
public class QueryHelper {
    private static final QueryHelper instance = new QueryHelper();
    private Context context;
    private String token;

    public static QueryHelper getInstance() {
        return instance;
    }

    public void setup(Context context, String token) {
        this.context = context;
        this.token = token;
    }

    /** The push token given, else the one kept from an earlier run. */
    public String fetchPushToken() {
        if (context == null) {
            return token;
        }
        android.content.SharedPreferences p = context.getSharedPreferences("pririra_push", Context.MODE_PRIVATE);
        if (token != null) {
            p.edit().putString("token", token).apply();
            return token;
        }
        return p.getString("token", null);
    }
}
