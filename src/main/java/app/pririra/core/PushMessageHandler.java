package app.pririra.core;

import android.content.Intent;

import org.json.JSONObject;

/**
 * Reads a Pririra push: its type, and the service order it carries as JSON.
 */
public class PushMessageHandler {
    private final Intent intent;
    private ServiceConfig store;

    public PushMessageHandler(Intent intent) {
        this.intent = intent;
    }

    /** The push's type, with its order read; null when the push carries no order. */
    public String handleIntent() {
        if (intent == null) {
            return null;
        }
        String body = intent.getStringExtra("data");
        if (body == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(body);
            store = new ServiceConfig(obj);
            return obj.optString("type", "");
        } catch (Exception e) {
            return null;
        }
    }

    public ServiceConfig getStore() {
        return store;
    }
}
