package app.pririra.core;

import org.json.JSONObject;

/**
 * The body of an account (number change) request.
 */
public class AccountPayloadBuilder {
    public static String build(Endpoint type, SessionPrefs prefs, String number, String appVersion) {
        try {
            JSONObject json = RequestJson.base(type, prefs, appVersion);
            json.put("number", number);
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
