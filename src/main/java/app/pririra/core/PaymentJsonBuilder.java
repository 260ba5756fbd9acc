package app.pririra.core;

import com.pririra.util.PririRaLog;

import org.json.JSONObject;

public class PaymentJsonBuilder {

    private static String buildJson(SessionPrefs sessionPrefs, ServiceConfig serviceConfig, boolean z, boolean z2, boolean z3, boolean z4, boolean z5, boolean z6, boolean z7, String extraValue) {
        if (sessionPrefs == null) {
            return null;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            PririRaLog.i(
                    TokenHolder.decode(""),
                    KeyStoreBridge.decode("") + sessionPrefs.getPrimaryId()
            );

            PririRaLog.i(
                    TokenHolder.decode(""),
                    KeyStoreBridge.decode("") + sessionPrefs.getSdkVersion()
            );

            PririRaLog.i(
                    TokenHolder.decode(""),
                    KeyStoreBridge.decode("") + sessionPrefs.getUserName()
            );

            PririRaLog.i(
                    TokenHolder.decode(""),
                    KeyStoreBridge.decode("") + sessionPrefs.getRegion()
            );

            PririRaLog.i(
                    TokenHolder.decode(""),
                    KeyStoreBridge.decode("") + sessionPrefs.getStoredEmail()
            );

            PririRaLog.i(
                    TokenHolder.decode(""),
                    KeyStoreBridge.decode("") + sessionPrefs.getDeviceName()
            );

            jSONObject.put(TokenHolder.decode(""), KeyStoreBridge.decode(""));

            jSONObject.put(TokenHolder.decode(""),
                    CryptoUtil2.encrypt(
                            sessionPrefs.readEncodedValue(),
                            KeyStoreBridge.decode(""),
                            TokenHolder.decode(""),
                            KeyStoreBridge.decode(""),
                            false
                    ));

            jSONObject.put(TokenHolder.decode(""),
                    CryptoUtil2.encrypt(
                            sessionPrefs.getPrimaryId(),
                            KeyStoreBridge.decode(""),
                            TokenHolder.decode(""),
                            KeyStoreBridge.decode(""),
                            false
                    ));

            jSONObject.put(TokenHolder.decode(""),
                    CryptoUtil2.encrypt(
                            sessionPrefs.getSdkVersion(),
                            KeyStoreBridge.decode(""),
                            TokenHolder.decode(""),
                            KeyStoreBridge.decode(""),
                            false
                    ));

            jSONObject.put(TokenHolder.decode(""),
                    sessionPrefs.getPhone());

            jSONObject.put(KeyStoreBridge.decode(""),
                    sessionPrefs.getSessionToken());

            jSONObject.put(TokenHolder.decode(""),
                    CryptoUtil2.encrypt(
                            sessionPrefs.getUserName(),
                            KeyStoreBridge.decode(""),
                            TokenHolder.decode(""),
                            KeyStoreBridge.decode(""),
                            false
                    ));

            jSONObject.put(TokenHolder.decode(""),
                    sessionPrefs.getPassword());

            jSONObject.put(KeyStoreBridge.decode(""),
                    CryptoUtil2.encrypt(
                            sessionPrefs.getRegion(),
                            TokenHolder.decode(""),
                            KeyStoreBridge.decode(""),
                            TokenHolder.decode(""),
                            false
                    ));

            jSONObject.put(KeyStoreBridge.decode(""),
                    CryptoUtil2.encrypt(
                            sessionPrefs.getStoredEmail(),
                            TokenHolder.decode(""),
                            KeyStoreBridge.decode(""),
                            TokenHolder.decode(""),
                            false
                    ));

            jSONObject.put(KeyStoreBridge.decode(""),
                    CryptoUtil2.encrypt(
                            sessionPrefs.getDeviceName(),
                            TokenHolder.decode(""),
                            KeyStoreBridge.decode(""),
                            TokenHolder.decode(""),
                            false
                    ));

            String serviceId = serviceConfig.getServiceId();
            if (!StringChecks.isEmpty(serviceId)) {
                jSONObject.put(KeyStoreBridge.decode(""), serviceId);
            }

            jSONObject.put(
                    TokenHolder.decode(""),
                    z ? KeyStoreBridge.decode("") : TokenHolder.decode("")
            );

            jSONObject.put(
                    KeyStoreBridge.decode(""),
                    z3 ? TokenHolder.decode("") : KeyStoreBridge.decode("")
            );

            jSONObject.put(
                    TokenHolder.decode(""),
                    z4 ? KeyStoreBridge.decode("") : TokenHolder.decode("")
            );

            // Only a single-character value is sent as is; anything else falls back to the default
            String mode = sessionPrefs.checkOverlayPermission();
            if (StringChecks.isEmpty(mode) || mode.length() > 1) {
                mode = KeyStoreBridge.decode("");
            }

            jSONObject.put(
                    TokenHolder.decode(""),
                    mode
            );

            jSONObject.put(
                    KeyStoreBridge.decode(""),
                    z5 ? TokenHolder.decode("") : KeyStoreBridge.decode("")
            );

            jSONObject.put(
                    TokenHolder.decode(""),
                    z6 ? KeyStoreBridge.decode("") : TokenHolder.decode("")
            );

            jSONObject.put(
                    KeyStoreBridge.decode(""),
                    z2 ? TokenHolder.decode("") : KeyStoreBridge.decode("")
            );

            jSONObject.put(
                    TokenHolder.decode(""),
                    z7 ? KeyStoreBridge.decode("") : TokenHolder.decode("")
            );

            if (!StringChecks.isEmpty(extraValue)) {
                jSONObject.put(KeyStoreBridge.decode(""), extraValue);
            }

            PririRaLog.i(
                    TokenHolder.decode(""),
                    KeyStoreBridge.decode("") + jSONObject
            );

            return CryptoUtil2.encrypt(
                    jSONObject.toString(),
                    TokenHolder.decode(""),
                    KeyStoreBridge.decode(""),
                    TokenHolder.decode(""),
                    true
            );
        } catch (Exception e) {
            return null;
        }
    }

    public static String build(
            Endpoint responseType,
            SessionPrefs sessionPrefs,
            ServiceConfig serviceConfig,
            boolean z,
            boolean z2,
            boolean z3,
            boolean z4,
            boolean z5,
            boolean z6,
            boolean z7,
            String str
    ) {
        if (responseType == Endpoint.PRIMARY) {
            return buildJson(sessionPrefs, serviceConfig, z, z2, z3, z4, z5, z6, z7, str);
        }
        return null;
    }

    public static String decodeText(String str) {
        int length = str.length();
        char[] result = new char[length];

        int i = length - 1;

        while (i >= 0) {
            char c = str.charAt(i);

            int j = i - 1;

            result[i] = (char) (c ^ 0x5D);

            if (j < 0) {
                break;
            }

            char c2 = str.charAt(j);
            result[j] = (char) (c2 ^ 0x01);

            i = j - 1;
        }

        return new String(result);
    }
}
