package app.pririra.core;

import android.content.Context;

import org.json.JSONObject;

/**
 * A message of the text session (JSON): its type, permission, connection count, result, token,
 * channel and owner, and the text it carries. Also a hidden-string holder of the SDK.
 */
public class AppConfig {
    private final JSONObject data;

    public AppConfig(Context context, String json, boolean strict) throws Exception {
        this.data = new JSONObject(json);
    }

    private String field(String name) {
        return data.has(name) ? data.optString(name, null) : null;
    }

    public String getRegion() { return field("type"); }
    public String getUrl() { return field("permission"); }
    public String getScheme() { return field("count"); }
    public String getVersion() { return field("result"); }
    public String getToken() { return field("token"); }
    public String getChannel() { return field("channel"); }
    public String getOwner() { return field("owner"); }
    public String getMessage() { return field("message"); }

    @Override
    public String toString() {
        return data.toString();
    }

    public static String decodeXor(String s) {
        return s;
    }
}
