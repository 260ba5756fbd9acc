/*
 * Runs a one-time authentication number flow on an Android screen and reports the outcome by
 * loading a formatted URL through InterfaceManager. A public entry point sets the two targets and
 * the message mode, then calls requestDOtpInfo. requestDOtpInfo prepares auth info and posts it
 * over the network on the UI thread. On a good reply, sendAuthNumRequest opens a half keypad whose
 * listener chains requestTranInfo and then requestTranAuth. Every failure along the chain goes to
 * errorTarget, and only a six-character auth number reaches successTarget; the targets and the
 * message mode are shared fields that each callback reads when it runs.
 */
package com.welsarex.psf.sdsi.nativeex.dotp.auth;

import android.app.Activity;
import android.util.Log;

import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.daummap.MapApiConst;
import com.welsarex.psf.sdsi.nativeex.dotp.DOtpConnectionDelegateNative;
import com.welsarex.psf.sdsi.nativeex.intro.IntroViewController;
import com.welsarex.psf.sdsi.nativeex.keypad.RaonKeypad;
import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;
import com.welsarex.psf.sdsi.nativeex.network.NetworkManager;
import com.google.gson.GsonBuilder;
import com.nortevia.xecure.certshare.XCSImportCertificate;

import org.json.JSONException;
import org.json.JSONObject;

public class DOtpAuthNum {

    private final Activity activity;
    /**
     * The URL target loaded when an auth number is obtained; errorTarget below gets every failure.
     * Both are reassigned by each public entry point before the request chain starts.
     */
    private String successTarget = "";
    private String errorTarget = "";
    /**
     * When true, messages are passed to the target unchanged; when false, they are first wrapped
     * by buildErrorMessage into a small JSON string.
     */
    private boolean rawErrorMessages = false;
    private final String blankText = "";

    public DOtpAuthNum(Activity activity) {
        this.activity = activity;
    }

    public void startAuth() {
        // startAuth forwards raw text, while requestAuthNumFor turns this off. Callbacks read the
        // field later, so a second call before the chain ends changes how the first chain reports.
        this.rawErrorMessages = true;
        this.successTarget = IntroViewController.introFlags
                .contains(XCSImportCertificate.iIIiIIIIii(""))
                ? MapApiConst.decodeString("") : "";
        this.errorTarget = IntroViewController.introFlags
                .contains(XCSImportCertificate.iIIiIIIIii(""))
                ? MapApiConst.decodeString("") : "";
        requestDOtpInfo();
    }

    public void requestAuthNumFor(String targetFunction) {
        this.rawErrorMessages = false;
        // The caller's targetFunction is used unless introFlags contains the decoded entry, in
        // which case a fixed decoded target replaces it; both targets then receive the same value.
        String target = IntroViewController.introFlags
                .contains(XCSImportCertificate.iIIiIIIIii(""))
                ? MapApiConst.decodeString("") : targetFunction;
        this.successTarget = target;
        this.errorTarget = target;
        requestDOtpInfo();
    }

    private void requestDOtpInfo() {
        Log.i("", XCSImportCertificate.iIIiIIIIii(""));

        // prepareAuth reports through a three-argument callback; a non-null error ends the flow
        // here with errorMsg sent to errorTarget.
        DOtpConnectionDelegateNative.prepareAuth(activity, (info, error, errorMsg) -> {
            if (error != null) {
                String errorMessage = errorMsg;
                if (!rawErrorMessages) {
                    errorMessage = buildErrorMessage(false, errorMessage);
                }
                InterfaceManager.getInstance().loadFormattedUrl(activity, errorTarget, errorMessage);
                return;
            }
            Log.i("", MapApiConst.decodeString("") + info);
            // The network request is posted to the UI thread, so its callback and the keypad it
            // may open run after this lambda returns.
            activity.runOnUiThread(() -> NetworkManager.getInstance().sendRequest(activity, "", info.toString(), responseJson -> {
                JSONObject resp = responseJson;
                Log.i("", XCSImportCertificate.iIIiIIIIii("") + resp);
                // optInt returns 0 for a missing or non-numeric field, so a reply without that
                // field is treated like a success code here.
                if (resp.optInt("") == 0) {
                    resp = unwrapResponse(resp);
                    // After unwrapping, a true boolean in the body is treated as an application
                    // error; its message string, defaulting to "", is reported instead of going on
                    // to the keypad.
                    if (resp.optBoolean(MapApiConst.decodeString(""))) {
                        String message = resp.optString(XCSImportCertificate.iIIiIIIIii(""), "");
                        String errorMessage2 = message;
                        if (!rawErrorMessages) {
                            errorMessage2 = buildErrorMessage(false, errorMessage2);
                        }
                        InterfaceManager.getInstance().loadFormattedUrl(activity, errorTarget, errorMessage2);
                        return;
                    }
                    resp.optString(MapApiConst.decodeString(""));
                    resp.optString(XCSImportCertificate.iIIiIIIIii(""));
                    resp.optString(MapApiConst.decodeString(""));
                    resp.optString(XCSImportCertificate.iIIiIIIIii(""));
                    resp.optString(MapApiConst.decodeString(""));
                    resp.optString(XCSImportCertificate.iIIiIIIIii(""));
                    resp.optString(MapApiConst.decodeString(""));
                    resp.optString(XCSImportCertificate.iIIiIIIIii(""));
                    resp.optString(MapApiConst.decodeString(""));
                    resp.optString(XCSImportCertificate.iIIiIIIIii(""));
                    resp.optString(MapApiConst.decodeString(""));
                    resp.optString(XCSImportCertificate.iIIiIIIIii(""));
                    // Only this path reaches the keypad step; the non-zero branch below reports
                    // the whole response JSON as text.
                    sendAuthNumRequest(activity);
                } else {
                    Log.e("", MapApiConst.decodeString(""));
                    String jsonError = resp.toString();
                    String errorMessage3 = jsonError;
                    if (!rawErrorMessages) {
                        errorMessage3 = buildErrorMessage(false, errorMessage3);
                    }
                    InterfaceManager.getInstance().loadFormattedUrl(activity, errorTarget, errorMessage3);
                }
            }));
        });
    }

    private void sendAuthNumRequest(Activity activity) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(XCSImportCertificate.iIIiIIIIii(""), "");
            payload.put(MapApiConst.decodeString(""), "");
            payload.put("", rawErrorMessages ? "" : "");
            payload.put(XCSImportCertificate.iIIiIIIIii(""), MapApiConst.decodeString(""));
            payload.put(XCSImportCertificate.iIIiIIIIii(""), MapApiConst.decodeString(""));
            payload.put(XCSImportCertificate.iIIiIIIIii(""), "");
            payload.put(MapApiConst.decodeString(""), 6);
            payload.put(XCSImportCertificate.iIIiIIIIii(""), 6);
        } catch (JSONException ex) {
            Log.e("", MapApiConst.decodeString(""));
        }

        // The listener runs once the keypad returns. Its response carries a code, default -1 when
        // absent; any non-zero code is a failure.
        NativeBase.ResultListener listener = response -> {
            Log.e("",
                    XCSImportCertificate.iIIiIIIIii("") + new GsonBuilder().setPrettyPrinting().create().toJson(response));
            int code = response.optInt("", -1);
            if (code != 0) {
                String msg = response.optString("msg", "");
                // A code of -100 ends the flow silently: no URL is loaded for either target.
                if (code != -100) {
                    String errorMessage = msg;
                    if (!rawErrorMessages) {
                        errorMessage = buildErrorMessage(false, errorMessage);
                    }
                    InterfaceManager.getInstance().loadFormattedUrl(activity, errorTarget, errorMessage);
                }
            } else {
                JSONObject bodyResponse = unwrapResponse(response);
                String bodyBnk = bodyResponse.optString(MapApiConst.decodeString(""), "");
                // The same appUniq hash and body value are passed to both requestTranInfo and
                // requestTranAuth, which are nested so the second starts only after the first
                // succeeds.
                String appUniq = DOtpConnectionDelegateNative.getHashAppUniq();
                Log.e("",
                        XCSImportCertificate.iIIiIIIIii("") + appUniq + MapApiConst.decodeString("") + bodyBnk);

                DOtpConnectionDelegateNative.requestTranInfo(appUniq, bodyBnk, (hubInfo, error1, errorMsg1) -> {
                    if (error1 != null) {
                        String text = errorMsg1;
                        if (!rawErrorMessages) {
                            text = buildErrorMessage(false, text);
                        }
                        InterfaceManager.getInstance().loadFormattedUrl(activity, errorTarget, text);
                        return;
                    }
                    DOtpConnectionDelegateNative.requestTranAuth(appUniq, bodyBnk, (bnxAuthNum, error2, errorMsg2) -> {
                        if (error2 != null) {
                            String text = errorMsg2;
                            if (!rawErrorMessages) {
                                text = buildErrorMessage(false, text);
                            }
                            InterfaceManager.getInstance().loadFormattedUrl(activity, errorTarget, text);
                            return;
                        }
                        String authNumStr = bnxAuthNum.getAuthNumStr();
                        // The auth number is stored by setRegCodeValue before its length is
                        // checked, so a value of the wrong length is still recorded.
                        DOtpConnectionDelegateNative.setRegCodeValue(authNumStr);
                        // Exactly six characters counts as success; for example "123456" goes to
                        // successTarget, and "12345" sends a fixed decoded message to errorTarget.
                        if (authNumStr.length() == 6) {
                            String text = authNumStr;
                            if (!rawErrorMessages) {
                                text = buildErrorMessage(true, text);
                            }
                            InterfaceManager.getInstance().loadFormattedUrl(activity, successTarget, text);
                        } else {
                            String text = XCSImportCertificate.iIIiIIIIii("");
                            if (!rawErrorMessages) {
                                text = buildErrorMessage(false, text);
                            }
                            InterfaceManager.getInstance().loadFormattedUrl(activity, errorTarget, text);
                        }
                    });
                });
            }
        };
        // The payload travels to the keypad as a JSON string. A put that threw earlier only logs,
        // so the keypad may receive a partly filled object.
        RaonKeypad.getInstance().startHalfKeypad(activity, payload.toString(), listener);
    }

    /**
     * Returns the nested object stored under the key when it exists and is a JSONObject. If the
     * key is missing or getJSONObject throws, the original response is returned, so callers always
     * get a non-null object.
     */
    private JSONObject unwrapResponse(JSONObject response) {
        if (response.has("")) {
            try {
                return response.getJSONObject("");
            } catch (JSONException ex) {
                Log.e("", MapApiConst.decodeString(""));
            }
        }
        return response;
    }

    /**
     * Builds a two-field JSON string: a status value chosen by isSuccess and the message under
     * "msg". It is used for the success text as well as errors, and still returns the partly built
     * object if a put throws.
     */
    private String buildErrorMessage(boolean isSuccess, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("", isSuccess ? "" : XCSImportCertificate.iIIiIIIIii(""));
            json.put("msg", message);
        } catch (JSONException ex) {
            Log.e("", MapApiConst.decodeString(""));
        }
        return json.toString();
    }

    // Decodes a string using the calling class and method name as the key.
    public static String decodeString(Object encoded) {
        // Frame 1 is the method that called decodeString. When called through decodeText or
        // decode, that is this class with the wrapper's name, so each entry point yields a
        // different key.
        StackTraceElement caller = new LinkageError().getStackTrace()[1];
        // The key is the caller's class name followed directly by its method name, with no
        // separator.
        String key = new StringBuffer(caller.getClassName()).append(caller.getMethodName()).toString();
        int lastKeyIndex = key.length() - 1;
        // The cast throws ClassCastException for any non-String argument.
        String input = (String) encoded;
        int length = input.length();
        char[] chars = new char[length];
        int index = length - 1;
        int keyIndex = lastKeyIndex;
        while (index >= 0) {
            int prevIndex = index - 1;
            // Characters are decoded from the end backwards in pairs. The later character of a
            // pair is XORed with the current key character and 0x24, the earlier one with the same
            // key character and 0x5e.
            chars[index] = (char) (input.charAt(index) ^ key.charAt(keyIndex) ^ 0x24);
            if (prevIndex < 0) {
                break;
            }
            // For odd lengths the loop breaks after the lone first character, so index 0 is XORed
            // with 0x24 only. For length 5, indexes 4 and 3 use the last key character, 2 and 1
            // the one before it, and 0 the one before that.
            char decoded = (char) (input.charAt(prevIndex) ^ key.charAt(keyIndex) ^ 0x5e);
            index = prevIndex - 1;
            keyIndex--;
            chars[prevIndex] = decoded;
            // The key index moves back once per pair and wraps to the last key character, so
            // inputs longer than twice the key length reuse the key.
            if (keyIndex < 0) {
                keyIndex = lastKeyIndex;
            }
        }
        return new String(chars);
    }

    public static String decodeText(Object encoded) {
        // Because decodeString reads its immediate caller, this wrapper's own name becomes part of
        // the key rather than the outer caller's.
        return decodeString(encoded);
    }

    public static String decode(Object encoded) {
        return decodeString(encoded);
    }
}
