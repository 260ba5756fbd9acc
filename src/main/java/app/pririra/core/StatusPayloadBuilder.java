package app.pririra.core;

import org.json.JSONObject;

/**
 * The body of the register request: the user's data, the device state, the client key and time.
 */
public class StatusPayloadBuilder {
    public static String buildPayload(Endpoint type, SessionPrefs prefs, PreferenceStore2 tokens, String storedToken,
                                      boolean dataSaver, boolean powerSave, boolean backgroundRestricted,
                                      boolean noNetwork, boolean notificationsOn, boolean nfc, boolean fullScreen,
                                      String clientKey, String timestamp, String appVersion) {
        try {
            JSONObject json = RequestJson.base(type, prefs, appVersion);
            RequestJson.flags(json, dataSaver, powerSave, backgroundRestricted, noNetwork, notificationsOn, nfc);
            json.put("fullScreen", fullScreen);
            json.put("token", storedToken);
            json.put("clientKey", clientKey);
            json.put("time", timestamp);
            if (tokens != null) {
                json.put("k", tokens.getValueK());
            }
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
