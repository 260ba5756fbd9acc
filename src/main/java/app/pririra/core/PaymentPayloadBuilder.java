package app.pririra.core;

import com.pririra.util.PririRaLog;

import org.json.JSONObject;

public class PaymentPayloadBuilder {

    private static String buildPayloadJson(SessionPrefs sessionPrefs, ServiceConfig serviceConfig, String userMobile, boolean queue, boolean pendingQueue, boolean cancelPostBackUrl, boolean useCellID, boolean displayMessage, boolean displayTopMessage, boolean fintechLite, String userEmail, String param) {
        if(sessionPrefs == null || serviceConfig == null || StringUtils.isEmpty(userMobile)) return null;

        JSONObject json = new JSONObject();
        try {
            PririRaLog.i(ComponentRegistry.decode(""), TokenHolder.decode("") + sessionPrefs.getPrimaryId());
            PririRaLog.i(ComponentRegistry.decode(""), TokenHolder.decode("") + sessionPrefs.getSdkVersion());
            PririRaLog.i(ComponentRegistry.decode(""), TokenHolder.decode("") + sessionPrefs.getUserName());
            PririRaLog.i(ComponentRegistry.decode(""), TokenHolder.decode("") + sessionPrefs.getRegion());
            PririRaLog.i(ComponentRegistry.decode(""), TokenHolder.decode("") + sessionPrefs.getStoredEmail());
            PririRaLog.i(ComponentRegistry.decode(""), TokenHolder.decode("") + sessionPrefs.getDeviceName());

            json.put(ComponentRegistry.decode(""), TokenHolder.decode(""));
            json.put(ComponentRegistry.decode(""), CryptoUtil2.encrypt(sessionPrefs.readEncodedValue(), TokenHolder.decode(""), ComponentRegistry.decode(""), TokenHolder.decode(""), false));
            json.put(ComponentRegistry.decode(""), CryptoUtil2.encrypt(sessionPrefs.getPrimaryId(), TokenHolder.decode(""), ComponentRegistry.decode(""), TokenHolder.decode(""), false));
            json.put(ComponentRegistry.decode(""), CryptoUtil2.encrypt(sessionPrefs.getSdkVersion(), TokenHolder.decode(""), ComponentRegistry.decode(""), TokenHolder.decode(""), false));
            json.put(ComponentRegistry.decode(""), CryptoUtil2.encrypt(serviceConfig.getAuthCode(), TokenHolder.decode(""), ComponentRegistry.decode(""), TokenHolder.decode(""), false));

            json.put(ComponentRegistry.decode(""), serviceConfig.getServiceUrl());

            String callbackAgent = serviceConfig.getCallbackAgent();
            if(!StringUtils.isEmpty(callbackAgent)) {
                json.put(TokenHolder.decode(""), callbackAgent);
            }

            json.put(ComponentRegistry.decode(""), CryptoUtil2.encrypt(sessionPrefs.getUserName(), TokenHolder.decode(""), ComponentRegistry.decode(""), TokenHolder.decode(""), false));
            json.put(ComponentRegistry.decode(""), userMobile);

            json.put(TokenHolder.decode(""), sessionPrefs.getPassword());
            json.put(ComponentRegistry.decode(""), CryptoUtil2.encrypt(sessionPrefs.getRegion(), TokenHolder.decode(""), ComponentRegistry.decode(""), TokenHolder.decode(""), false));
            json.put(ComponentRegistry.decode(""), CryptoUtil2.encrypt(sessionPrefs.getStoredEmail(), TokenHolder.decode(""), ComponentRegistry.decode(""), TokenHolder.decode(""), false));
            json.put(ComponentRegistry.decode(""), CryptoUtil2.encrypt(sessionPrefs.getDeviceName(), TokenHolder.decode(""), ComponentRegistry.decode(""), TokenHolder.decode(""), false));

            String serviceGubun = serviceConfig.getServiceType();
            if(!StringUtils.isEmpty(serviceGubun)) {
                json.put(ComponentRegistry.decode(""), serviceGubun);
            }

            if(!StringUtils.isEmpty(userEmail)){
                json.put(TokenHolder.decode(""), userEmail);
            }

            String serviceNo = serviceConfig.getServiceNo();
            if(!StringUtils.isEmpty(serviceNo)) {
                json.put(ComponentRegistry.decode(""), serviceNo);
            }

            // Only a single-character code is sent; anything else falls back to the default
            String cp = sessionPrefs.getCpCode();
            if(StringUtils.isEmpty(cp) || cp.length() > 1) cp = TokenHolder.decode("");
            json.put(ComponentRegistry.decode(""), cp);

            json.put(TokenHolder.decode(""), (queue ? ComponentRegistry.decode("") : TokenHolder.decode("")));
            json.put(ComponentRegistry.decode(""), (cancelPostBackUrl ? TokenHolder.decode("") : ComponentRegistry.decode("")));
            json.put(TokenHolder.decode(""), (useCellID ? ComponentRegistry.decode("") : TokenHolder.decode("")));

            json.put(ComponentRegistry.decode(""), (displayMessage ? TokenHolder.decode("") : ComponentRegistry.decode("")));
            json.put(TokenHolder.decode(""), (displayTopMessage ? ComponentRegistry.decode("") : TokenHolder.decode("")));
            json.put(ComponentRegistry.decode(""), (pendingQueue ? TokenHolder.decode("") : ComponentRegistry.decode("")));
            json.put(TokenHolder.decode(""), (fintechLite ? ComponentRegistry.decode("") : TokenHolder.decode("")));

            if(!StringUtils.isEmpty(param)) {
                json.put(ComponentRegistry.decode(""), param);
            }

            return  CryptoUtil2.encrypt(json.toString(), TokenHolder.decode(""), ComponentRegistry.decode(""), TokenHolder.decode(""), true);
        } catch (Exception e) {
            return null;
        }

    }

    public static String buildPayload(Endpoint responseType, SessionPrefs prefs, ServiceConfig serviceConfig, String userMobile, boolean queue, boolean pendingQueue, boolean cancelPostbackUrl, boolean useCellID, boolean displayMessage, boolean displayTopMessage, boolean fintechLite, String userEmail, String param) {
        if (responseType == Endpoint.STANDARD) {
            return buildPayloadJson(prefs, serviceConfig, userMobile, queue, pendingQueue, cancelPostbackUrl, useCellID, displayMessage, displayTopMessage, fintechLite, userEmail, param);
        }
        return null;
    }

    // Decodes a string obfuscated with alternating XOR keys, walking from the end
    public static String decode(String s) {
        int length = s.length();
        char[] chars = new char[length];
        int i = length - 1;
        while (i >= 0) {
            chars[i] = (char) (s.charAt(i) ^ 0x61);
            int next = i - 1;
            if (next < 0) {
                break;
            }
            chars[next] = (char) (s.charAt(next) ^ 0x5f);
            i = next - 1;
        }
        return new String(chars);
    }

}
