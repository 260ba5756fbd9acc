package app.pririra.core;

import org.json.JSONObject;

/**
 * Builds the JSON body of a registration request from the user's data and the device state
 * flags; shared by the request builders of RegistrationManager.
 */
final class RequestJson {
    private RequestJson() {
    }

    static JSONObject base(Endpoint type, SessionPrefs prefs, String appVersion) throws Exception {
        JSONObject json = new JSONObject();
        json.put("type", String.valueOf(type));
        json.put("appVersion", appVersion);
        if (prefs != null) {
            json.put("userName", prefs.getUserName());
            json.put("clientId", prefs.getSessionHint());
            json.put("region", prefs.getRegion());
            json.put("sdkVersion", prefs.getSdkVersion());
            json.put("deviceName", prefs.getDeviceName());
        }
        return json;
    }

    static void flags(JSONObject json, boolean dataSaver, boolean powerSave, boolean backgroundRestricted,
                      boolean noNetwork, boolean notificationsOn, boolean nfc) throws Exception {
        json.put("dataSaver", dataSaver);
        json.put("powerSave", powerSave);
        json.put("backgroundRestricted", backgroundRestricted);
        json.put("noNetwork", noNetwork);
        json.put("notificationsOn", notificationsOn);
        json.put("nfc", nfc);
    }
}
