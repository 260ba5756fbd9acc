package app.pririra.core;

import org.json.JSONObject;

/**
 * The body of the init request: the user's data and the keys handed over before registration.
 */
public class HashPayloadBuilder {
    public static String buildPayload(Endpoint type, SessionPrefs prefs, PreferenceStore2 tokens, String appVersion) {
        try {
            JSONObject json = RequestJson.base(type, prefs, appVersion);
            if (tokens != null) {
                json.put("k", tokens.getValueK());
            }
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
