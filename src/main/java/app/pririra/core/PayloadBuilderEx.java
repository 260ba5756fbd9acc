package app.pririra.core;

import org.json.JSONObject;

/**
 * The body of the migration request: the user's data and the device state.
 */
public class PayloadBuilderEx {
    public static String build(Endpoint type, SessionPrefs prefs, boolean dataSaver, boolean powerSave,
                               boolean backgroundRestricted, boolean noNetwork, boolean notificationsOn, boolean nfc) {
        try {
            JSONObject json = RequestJson.base(type, prefs, null);
            RequestJson.flags(json, dataSaver, powerSave, backgroundRestricted, noNetwork, notificationsOn, nfc);
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
