package app.pririra.core;

import org.json.JSONObject;

/**
 * The body of the launch request (the device token's owner asks for its service), and a
 * hidden-string holder of the SDK.
 */
public class PayRequestBuilder {
    public static String buildPayloadForMode(Endpoint type, SessionPrefs prefs, PreferenceStore2 tokens,
                                             String primaryToken, String deviceId, boolean dataSaver,
                                             boolean powerSave, boolean backgroundRestricted, boolean noNetwork,
                                             boolean notificationsOn, boolean nfc, boolean fullScreen,
                                             String storedToken, String clientKey, String timestamp, String appVersion) {
        try {
            JSONObject json = RequestJson.base(type, prefs, appVersion);
            RequestJson.flags(json, dataSaver, powerSave, backgroundRestricted, noNetwork, notificationsOn, nfc);
            json.put("fullScreen", fullScreen);
            json.put("primaryToken", primaryToken);
            json.put("deviceId", deviceId);
            json.put("token", storedToken);
            json.put("clientKey", clientKey);
            json.put("time", timestamp);
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String xorDecode(String s) {
        return s;
    }
}
