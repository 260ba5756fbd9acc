/*
 * Drives biometric registration, deregistration and authentication through KFTCBioFidoManager and
 * reports each outcome through InterfaceManager under the tag captured when the object is built.
 * Each public entry forwards to a private request method. That method parses the caller's JSON,
 * packs the tech code and transaction id into a Bundle, and passes a listener that routes the
 * library's answer to handleResult. handleResult closes the shared progress dialog and sends
 * either a JSON copy of the result Bundle or a message resolved from the error code. JSON parse
 * failures close the dialog and report code -1001 with a server error string.
 */
package com.welsarex.psf.sdsi.nativeex.fido.manager;

import android.content.Context;
import android.os.Bundle;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.fido.FidoConstant;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.ResponseData;
import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;
import com.welsarex.psf.sdsi.nativeex.progress.ProgressDialogManager;
import com.welsarex.psf.sdsi.nativeex.util.PrefUtil;

import java.util.Set;

import kr.or.alvivik.fido.api.KFTCBioFidoManager;
import kr.or.alvivik.fido.api.OnCompleteListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PinPatternManager {

    private Context context;
    private final String emptyText = "";
    /**
     * Read once at construction, so a later change to FidoManager.callbackId does not affect an
     * existing instance.
     */
    private String requestTag = FidoManager.callbackId;

    /**
     * Set just before the library auth call and cleared in its completion callback or on a JSON
     * parse failure; while set, requestBioAuth answers -1001 without calling the library.
     */
    private boolean authInProgress = false;

    public PinPatternManager(Context context) {
        this.context = context;
    }
    
    public void registerBio(String techCode, String jsonData) {
        requestBioRegistration(techCode, jsonData);
    }

    public void deregisterBio(String techCode, String jsonData) {
        requestBioDeregistration(techCode, jsonData);
    }

    public void authenticateBio(String techCode, String jsonData) {
        requestBioAuth(techCode, jsonData);
    }

    private void requestBioRegistration(String techCode, String jsonData) {
        try {
            // A malformed jsonData makes this constructor throw, which lands in the catch below.
            JSONObject jsonParams = new JSONObject(jsonData);
            Bundle bundle = new Bundle();
            bundle.putString("DATA_KEY_AUTH_TECH_CODE", techCode);
            // optString does not throw when the key is missing, so registration still reaches the
            // library call.
            bundle.putString("DATA_KEY_TRID", jsonParams.optString(""));

            new KFTCBioFidoManager(context).reqBioReg(bundle, new OnCompleteListener() { // 요청
                @Override
                public void onComplete(String errorCode, Bundle resData) {
                    handleResult(errorCode, resData);
                }
            });
        } catch (Exception e) {
            // This handler catches any exception, including one thrown by the library call itself,
            // not only JSON errors.
            ProgressDialogManager.getInstance().release();
            String message = context.getResources().getString(R.string.dlg_error_server_5);
            InterfaceManager.getInstance().loadViewBitmapUrl(this.requestTag, "-1001", message, "");
        }
    }

    private void requestBioDeregistration(String techCode, String jsonData) {
        try {
            JSONObject jsonParams = new JSONObject(jsonData);
            Bundle bundle = new Bundle();
            bundle.putString("DATA_KEY_AUTH_TECH_CODE", techCode);
            // getString throws when the key is missing, so deregistration reports -1001 in that
            // case, while registration and auth proceed.
            bundle.putString("DATA_KEY_TRID", jsonParams.getString(""));

            new KFTCBioFidoManager(context).reqBioDeReg(bundle,new OnCompleteListener() {
                @Override
                public void onComplete(String errorCode, Bundle resData) {
                    handleResult(errorCode, resData);
                }
            });

        } catch (JSONException e) {

            // Only JSONException is handled here; any other exception propagates to the caller of
            // deregisterBio.
            ProgressDialogManager.getInstance().release();
            String message = context.getResources().getString(R.string.dlg_error_server_5);
            InterfaceManager.getInstance().loadViewBitmapUrl(this.requestTag, "-1001", message, "");
        }
    }
    
    private void requestBioAuth(String techCode, String jsonData) {
        try {
            if (authInProgress) {
                // The message for this rejection is read from preferences, and the progress dialog
                // is left as it is.
                InterfaceManager.getInstance().loadViewBitmapUrl(this.requestTag, "-1001", PrefUtil.getPrefValue(""), "");
                return;
            }
            authInProgress = true;
            JSONObject jsonParams = new JSONObject(jsonData);
            Bundle bundle = new Bundle();
            bundle.putString("DATA_KEY_AUTH_TECH_CODE", techCode);
            // ResponseData.decryptString keys its result on its direct caller's class and method
            // name, so moving this call into another method changes the value sent.
            bundle.putString("DATA_KEY_NEED_KEY", ResponseData.decryptString(""));
            bundle.putString("DATA_KEY_TRID", jsonParams.optString(""));

            new KFTCBioFidoManager(context).reqBioAuth(bundle,new OnCompleteListener() {
                @Override
                public void onComplete(String errorCode, Bundle resData) {
                    handleResult(errorCode, resData);
                    // Cleared only after handleResult has delivered the outcome, so a new auth
                    // request cannot start before the previous result is reported.
                    authInProgress = false;
                }
            });

        } catch (JSONException e) {
            authInProgress = false;
            ProgressDialogManager.getInstance().release();
            String message = context.getResources().getString(R.string.dlg_error_server_5);
            InterfaceManager.getInstance().loadViewBitmapUrl(this.requestTag, "-1001", message, "");
        }
    }


    /**
     * Also serves as the target of every library listener; "0000" is treated as success and sends
     * the result Bundle as JSON, and any other code sends the message FidoConstant.resolveKey maps
     * it to.
     */
    public void handleResult(String errorCode, Bundle resData) {
        ProgressDialogManager.getInstance().release();
        if ("0000".equals(errorCode)) {
            InterfaceManager.getInstance().loadPrefUrl(this.requestTag, errorCode, "success", bundleToJson(resData));
        } else {
            InterfaceManager.getInstance().loadViewBitmapUrl(this.requestTag, errorCode, FidoConstant.resolveKey(errorCode), "");
        }
    }

    /**
     * JSONObject.wrap converts nested collections, arrays and maps into JSON types; an entry whose
     * put throws, for example a non-finite double, is left out of the result.
     */
    private JSONObject bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            try {
                json.put(key, JSONObject.wrap(bundle.get(key)));
            } catch(JSONException e) {
                // values that cannot be stored are skipped
            }
        }
        return json;
    }

    // decodes a string, keyed by the caller's class and method name
    public static String decryptString(Object arg) {
        // The input is walked from its last char back in pairs: the later char of a pair is XORed
        // with a key char and 44, the earlier with the same key char and 33. For a 5-char input
        // and a 10-char key, positions 4 and 3 use key[9], 2 and 1 use key[8], and 0 uses key[7];
        // the key index wraps to its end when it runs out.
        char[] charArray= new char[((String)arg).length()];
        // Frame 0 is this method and frame 1 is its direct caller, so a call through a wrapper
        // keys on the wrapper's name rather than the outer caller's.
        StackTraceElement[] stackTraceElements = new LinkageError().getStackTrace();
        StackTraceElement ste = stackTraceElements[1];
        // The key is the caller's class name followed by its method name.
        String config = new StringBuffer().append(ste.getClassName()).append(ste.getMethodName()).toString();
        int len = config.length()-1;
        int i =len;
        for(int j=charArray.length-1;j>=0;){
            charArray[j]=(char)(((String)arg).charAt(j)^config.charAt(i)^44);
            // An odd-length input ends here, after its first char has used the 44 variant.
            if(--j<0){ break; }
            charArray[j]=(char)(((String)arg).charAt(j)^config.charAt(i)^33);
            j--; i--;
            if(i<0){ i=len; }
        }
        return new String(charArray);
    }

    public static String decodeString(String encoded) {
        // The key becomes this class plus decodeString, not the method that called decodeString.
        return decryptString(encoded);
    }

    public static String decode(String encoded) {
        // Returns its argument unchanged, with no transformation.
        return encoded;
    }
}
