/*
 * Runs a login sequence as four Handler steps: a QR scan, a network login request, FIDO
 * authentication and a network result request. Each step posts the next through postMessage with a
 * JSONObject that the next case reads from msg.obj, so the request built from the scan is carried,
 * with fields added, to the end. The constructor calls initFido, which stores the FIDO manager's
 * phone-info result in fidoResponse for putUserConfig to copy into the login request. startLogin
 * starts the chain and sets loginMode, which every loadFormattedUrl call receives, and each failed
 * step ends the chain through that call. The static decodeString XORs text with a key taken from
 * its caller's class and method name.
 */
package com.welsarex.psf.sdsi.nativeex.fido.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.welsarex.psf.sdsi.nativeex.contacts.ContactData;
import com.welsarex.psf.sdsi.nativeex.dotp.auth.DOtpAuthNum;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FidoManagerNative;
import com.welsarex.psf.sdsi.nativeex.intro.IntroViewController;
import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;
import com.welsarex.psf.sdsi.nativeex.network.NetworkManager;
import com.welsarex.psf.sdsi.nativeex.qrscan.QRScanManager;

import m.client.android.library.core.utils.CommonLibUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartAuthLogin {

    /**
     * Used both as the log tag and as the key that every result-code check reads.
     */
    private final String emptyText = "";
    /**
     * Step codes for the handler switch; as final ints with constant initializers they are
     * constant expressions, so they can serve as case labels.
     */
    public final int MSG_QR_SCAN = 0;
    public final int MSG_LOGIN = 1;
    public final int MSG_FIDO = 2;
    public final int MSG_FIDO_RESULT = 3;

    private Activity activity;
    /**
     * Last result passed to the listener that initFido installs; putUserConfig copies values from
     * it into the login request.
     */
    private JSONObject fidoResponse;
    /**
     * Passed to every loadFormattedUrl call; startLogin sets it.
     */
    private String loginMode = "";

    // Login flow: QR scan -> login request -> FIDO authentication -> result request
    private final Handler handler = new Handler(msg -> {
        switch (msg.what) {
            case MSG_QR_SCAN:
                QRScanManager.getInstance().startLoginScan(activity, data -> {
                    // optInt returns 0 when the code is missing or not numeric, so a scan result
                    // without a code counts as success.
                    if (data.optInt(emptyText) == 0) {
                        JSONObject jsonData = unwrapResult(data);
                        // Adds the stored user settings and the phone info to the scanned data
                        // before it becomes the login request.
                        putUserConfig(jsonData);
						postMessage(MSG_LOGIN, jsonData);
                    } else {
                        Log.e(emptyText, DOtpAuthNum.decodeString((Object)""));
                        // On a non-zero code the whole scan result is shown as text, and the chain
                        // stops.
                        InterfaceManager.getInstance().loadFormattedUrl(activity, loginMode, data.toString());
                    }
                });
                break;

            case MSG_LOGIN:
                JSONObject loginRequest = (JSONObject) msg.obj;
                NetworkManager.getInstance().sendRequest(activity, emptyText, loginRequest.toString(), result -> {
                    Log.i(emptyText, ContactData.decodeString(""));
                    Log.i(emptyText, DOtpAuthNum.decodeString((Object)"") + result);
                    Log.i(emptyText, ContactData.decodeString(""));

                    // A zero or missing code means success; any other code shows the server's
                    // "msg" field, or the whole response if that field is absent.
                    if (result.optInt(emptyText) == 0) {
                        JSONObject jsonResult = unwrapResult(result);
                        boolean usePush = jsonResult.optBoolean(DOtpAuthNum.decodeString((Object)""));
                        // When this flag is true, the user sees a formatted message built from two
                        // response fields and the FIDO step is skipped; when it is false, the
                        // unwrapped response goes on as the FIDO request.
                        if (usePush) {
                            Log.e(emptyText, ContactData.decodeString(""));
                            String pushAuthMessage = String.format(
                                    DOtpAuthNum.decodeString((Object)""),
                                    jsonResult.optString(ContactData.decodeString("")),
                                    jsonResult.optString(DOtpAuthNum.decodeString((Object)"")));
                            InterfaceManager.getInstance().loadFormattedUrl(activity, loginMode, pushAuthMessage);
                        } else {
							postMessage(MSG_FIDO, jsonResult);
                        }
                    } else {
                        Log.e(emptyText, ContactData.decodeString(""));
                        String failureMessage = result.optString("msg", result.toString());
                        InterfaceManager.getInstance().loadFormattedUrl(activity, loginMode, failureMessage);
                    }
                });
                break;

            case MSG_FIDO:
                JSONObject fidoRequest = (JSONObject) msg.obj;
                String encodedKey = fidoRequest.optString(ContactData.decodeString(""));
                FidoManagerNative fidoManager = FidoManagerNative.getInstance(activity);
                // The listener is set before authenticate is called, so it is already registered
                // when the FIDO result is reported.
                fidoManager.setResultListener((status, message, fidoResult) -> {
                    Log.i(emptyText, DOtpAuthNum.decodeString((Object)""));
                    Log.i(emptyText, DOtpAuthNum.decodeString((Object)""));
                    // Only status "0000" counts as success; any other status shows the manager's
                    // message and ends the chain.
                    if (status.equals("0000")) {
                        String sessionId = fidoResult.optString(emptyText, "");
                        String responseData = fidoResult.optString("", "");
                        String authToken = fidoResult.optString("", "");
                        
                        // Values from the FIDO result are added to the same request object, so the
                        // final request holds the login response plus these values.
                        putNonEmptyFields(fidoRequest, sessionId, responseData, authToken);
						postMessage(MSG_FIDO_RESULT, fidoRequest);
                    } else {
                        InterfaceManager.getInstance().loadFormattedUrl(activity, loginMode, message);
                    }
                });
                fidoManager.authenticate(encodedKey, fidoRequest.toString());
                break;

            case MSG_FIDO_RESULT:
                JSONObject finalRequest = (JSONObject) msg.obj;
                NetworkManager.getInstance().sendRequest(activity, emptyText, finalRequest.toString(), result -> {
                    Log.i(emptyText, DOtpAuthNum.decodeString((Object)""));
                    Log.i(emptyText, ContactData.decodeString("") + result);
                    Log.i(emptyText, DOtpAuthNum.decodeString((Object)""));

                    // There are three outcomes. A zero code with the flag true gives a message
                    // formatted from two fields. A zero code with the flag false gives one fixed
                    // decoded text. A non-zero code gives the raw response as text.
                    String displayMessage = result.optInt(emptyText)==0
                            ? result.optBoolean(ContactData.decodeString(""))
                            ? String.format(DOtpAuthNum.decodeString((Object)""),
                                    result.optString(ContactData.decodeString("")),
                                    result.optString(DOtpAuthNum.decodeString((Object)"")))
                            : ContactData.decodeString("")
                            : result.toString();
                    InterfaceManager.getInstance().loadFormattedUrl(activity, loginMode, displayMessage);
                });
                break;
        }
        // Returning false lets Handler.handleMessage run as well; the plain Handler does nothing
        // there.
        return false;
    });

    public SmartAuthLogin(Activity activity) {
        this.activity = activity;
        initFido();
    }

    /**
     * Skips empty values, so a blank FIDO field never replaces a value the request already holds.
     */
    private void putNonEmptyFields(JSONObject target, String first, String second, String third) {
        try {
            if (!first.isEmpty()) {
                target.put("", first);
            }
            if (!second.isEmpty()) {
                target.put("", second);
            }
            if (!third.isEmpty()) {
                target.put("", third);
            }
        } catch (JSONException e) {
            Log.e(emptyText, ContactData.decodeString(""));
        }
    }

    private void putUserConfig(JSONObject target) {
        JSONObject userConfig = new JSONObject();
        try {
            String userConfigInfomation = CommonLibUtil.getUserConfigInfomation("", activity);
            // A missing or empty stored configuration becomes an empty object, so each optString
            // below falls back to its default.
            JSONObject userConfigJson = TextUtils.isEmpty(userConfigInfomation) ? new JSONObject() : new JSONObject(userConfigInfomation);
            
            userConfig.put(DOtpAuthNum.decodeString((Object)""), userConfigJson.optString(ContactData.decodeString(""), DOtpAuthNum.decodeString((Object)"")));
            userConfig.put(ContactData.decodeString(""), userConfigJson.optString(DOtpAuthNum.decodeString((Object)""), ContactData.decodeString("")));
            userConfig.put(DOtpAuthNum.decodeString((Object)""), userConfigJson.optString(ContactData.decodeString(""), DOtpAuthNum.decodeString((Object)"")));
            userConfig.put(ContactData.decodeString(""), userConfigJson.optString(DOtpAuthNum.decodeString((Object)""), ContactData.decodeString("")));
            
            // The four settings go in as one nested object, while the fields below are set
            // directly on the request.
            target.put("", userConfig);

            String icNo = fidoResponse.optString("", "");
            String nfcId = fidoResponse.optString(DOtpAuthNum.decodeString((Object)""), "");
            String icType = fidoResponse.optString("", "");
            String smsAgree = userConfigJson.optString(ContactData.decodeString(""), "");
            
            target.put("", icNo);
            target.put(DOtpAuthNum.decodeString((Object)""), nfcId);
            target.put("", icType);
            target.put(ContactData.decodeString(""), "");
            target.put(DOtpAuthNum.decodeString((Object)""), smsAgree);
        } catch (JSONException e) {
            Log.e(emptyText, ContactData.decodeString(""));
        }
    }

    /**
     * Returns the nested result object when present; if that entry is missing or not an object,
     * the whole input is returned unchanged.
     */
    private JSONObject unwrapResult(JSONObject json) {
        if (json.has("")) {
            try {
                return json.getJSONObject("");
            } catch (JSONException e) {
                Log.e(emptyText, DOtpAuthNum.decodeString((Object)""));
                return json;
            }
        }
        return json;
    }

    public void startLogin() {
        // sendEmptyMessage only queues the step, so when startLogin runs on the handler's looper
        // thread, loginMode below is set before the scan case reads it.
        handler.sendEmptyMessage(MSG_QR_SCAN);
        loginMode = IntroViewController.launchInfo.contains(ContactData.decodeString("")) 
            ? DOtpAuthNum.decodeString((Object)"") 
            : "";
    }

    /**
     * obtainMessage takes a Message from the pool, and its target is this handler.
     */
    private void postMessage(int what, JSONObject obj) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    private void initFido() {
        FidoManagerNative fidoManager = FidoManagerNative.getInstance(activity);
        // This listener must be in place before fetchPhoneInfo so the phone-info result is stored
        // in fidoResponse.
        fidoManager.setResultListener((status, message, result) -> fidoResponse = result);
        fidoManager.fetchPhoneInfo();
    }

    // Decodes a string using the calling class and method name as the XOR key
    public static String decodeString(Object encoded) {
        StackTraceElement caller;
        // Frame 1 of a fresh stack trace is the caller, so the key is its class name followed by
        // its method name, and the same input decodes differently from a different caller.
        String key = new StringBuffer((caller = new LinkageError().getStackTrace()[1]).getMethodName())
                .insert(0, caller.getClassName()).toString();
        int lastKeyIndex = key.length() - 1;
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int index = length - 1;
        int keyIndex = lastKeyIndex;
        // Characters are processed in pairs from the end, and each pair uses one key character.
        // For a length of 5 and a key length of 3, indices 4 and 3 use key[2], indices 2 and 1 use
        // key[1], and index 0 uses key[0]. The later character of each pair is also XORed with
        // 0x37, and the earlier one with 2.
        while (index >= 0) {
            int nextIndex = index - 1;
            chars[index] = (char) (text.charAt(index) ^ key.charAt(keyIndex) ^ 0x37);
            if (nextIndex < 0) {
                break;
            }
            char decoded = (char) (text.charAt(nextIndex) ^ key.charAt(keyIndex) ^ 2);
            index = nextIndex - 1;
            keyIndex--;
            chars[nextIndex] = decoded;
            // The key index wraps to the last key character, so text longer than twice the key
            // length reuses the key.
            if (keyIndex < 0) {
                keyIndex = lastKeyIndex;
            }
        }
        return new String(chars);
    }

    public static String iIIiIIIIii(String encoded) {
        // Because the call comes from here, decodeString takes its key from this class and the
        // method iIIiIIIIii, not from the original caller.
        return decodeString(encoded);
    }

    // Hidden string: returned as given.
    public static String decode(Object obj) {
        // A non-String argument throws ClassCastException.
        return (String) obj;
    }
}
