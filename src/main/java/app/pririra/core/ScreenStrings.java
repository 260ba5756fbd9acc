package app.pririra.core;

import org.json.JSONObject;

/**
 * The body of a status or push request for a service order, and a hidden-string holder of the SDK.
 */
public class ScreenStrings {
    public static String buildPayload(Endpoint type, SessionPrefs prefs, ServiceConfig order, String storedToken,
                                      boolean dataSaver, boolean powerSave, boolean backgroundRestricted,
                                      boolean noNetwork, boolean notificationsOn, boolean nfc, boolean fullScreen,
                                      String clientKey, String appVersion) {
        try {
            JSONObject json = RequestJson.base(type, prefs, appVersion);
            RequestJson.flags(json, dataSaver, powerSave, backgroundRestricted, noNetwork, notificationsOn, nfc);
            json.put("fullScreen", fullScreen);
            json.put("token", storedToken);
            json.put("clientKey", clientKey);
            if (order != null) {
                json.put("serviceId", order.getServiceId());
                json.put("code", order.getCode());
            }
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String decode(String s) {
        return s;
    }
}
