/*
 * Runs the same biometric register, deregister and authenticate flow as PinPatternManager but
 * delivers every outcome, including JSON parse failures, to a FidoResultListener supplied at
 * construction. It does not touch the progress dialog or InterfaceManager. Each request passes
 * handleResult to the library as a method reference, and handleResult forwards the code, a
 * message, and the result Bundle as JSON only on success. There is no guard against overlapping
 * authentication requests.
 */
package com.welsarex.psf.sdsi.nativeex.fido.manager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.contacts.GroupId;
import com.welsarex.psf.sdsi.nativeex.fido.FidoConstant;

import java.util.Set;

import kr.or.alvivik.fido.api.KFTCBioFidoManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PinPatternManagerNative {

    private final Context context;
    /**
     * Receives code, message and JSON; the JSON is non-null only for the "0000" success code.
     */
    private final FidoManagerNative.FidoResultListener resultListener;
    private final String emptyText = "";

    public PinPatternManagerNative(Context context, FidoManagerNative.FidoResultListener resultListener) {
        this.context = context;
        this.resultListener = resultListener;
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
            JSONObject jsonParams = new JSONObject(jsonData);
            Bundle bundle = new Bundle();
            bundle.putString("DATA_KEY_AUTH_TECH_CODE", techCode);
            bundle.putString("DATA_KEY_TRID", jsonParams.optString(""));

            // The method reference fits OnCompleteListener because handleResult takes an error
            // code and a result Bundle.
            new KFTCBioFidoManager(context).reqBioReg(bundle, this::handleResult);
        } catch (JSONException e) {
            String message = context.getResources().getString(R.string.dlg_error_server_5);
            // A parse failure reports -1001 with the server error string and no JSON.
            resultListener.onResult("-1001", message, null);
        }
    }

    private void requestBioDeregistration(String techCode, String jsonData) {
        try {
            JSONObject jsonParams = new JSONObject(jsonData);
            Bundle bundle = new Bundle();
            bundle.putString("DATA_KEY_AUTH_TECH_CODE", techCode);
            // getString throws on a missing key, so deregistration fails with -1001 where the
            // other two requests would proceed.
            bundle.putString("DATA_KEY_TRID", jsonParams.getString(""));

            new KFTCBioFidoManager(context).reqBioDeReg(bundle, this::handleResult);
        } catch (JSONException e) {
            String message = context.getResources().getString(R.string.dlg_error_server_5);
            resultListener.onResult("-1001", message, null);
        }
    }

    private void requestBioAuth(String techCode, String jsonData) {
        try {
            JSONObject jsonParams = new JSONObject(jsonData);
            Bundle bundle = new Bundle();
            bundle.putString("DATA_KEY_AUTH_TECH_CODE", techCode);
            // The need-key value comes from GroupId.decodeString and is sent alongside the tech
            // code and transaction id.
            bundle.putString("DATA_KEY_NEED_KEY", GroupId.decodeString(""));
            bundle.putString("DATA_KEY_TRID", jsonParams.optString(""));

            new KFTCBioFidoManager(context).reqBioAuth(bundle, this::handleResult);
        } catch (JSONException e) {
            String message = context.getResources().getString(R.string.dlg_error_server_5);
            resultListener.onResult("-1001", message, null);
        }
    }

    /**
     * Every library result goes to the listener, and only the "0000" success code carries the
     * converted Bundle.
     */
    public void handleResult(String errorCode, Bundle resData) {
        if ("0000".equals(errorCode)) {
            resultListener.onResult(errorCode, "success", bundleToJson(resData));
        } else {
            resultListener.onResult(errorCode, FidoConstant.resolveKey(errorCode), null);
        }
    }

    /**
     * Each Bundle entry goes through JSONObject.wrap; an entry whose put throws is logged and left
     * out, and the rest are still copied.
     */
    private JSONObject bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            try {
                json.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
                Log.e("", GroupId.decodeString(""));
            }
        }
        return json;
    }

    // decodes a string, keyed by the caller's class and method name
    public static String decryptString(Object arg) {
        // The input is walked from its end in pairs, XORing the later char with a key char and 111
        // and the earlier with the same key char and 117; the key index steps back one per pair
        // and wraps to the key's end.
        char[] charArray= new char[((String)arg).length()];
        StackTraceElement[] stackTraceElements = new LinkageError().getStackTrace();
        // Frame 1 is the direct caller, so the key depends on which method invokes this one.
        StackTraceElement ste = stackTraceElements[1];
        // The key is the caller's class name followed by its method name.
        String config = new StringBuffer().append(ste.getClassName()).append(ste.getMethodName()).toString();
        int len = config.length()-1;
        int i =len;
        for(int j=charArray.length-1;j>=0;){
            charArray[j]=(char)(((String)arg).charAt(j)^config.charAt(i)^111);
            if(--j<0){ break; }
            charArray[j]=(char)(((String)arg).charAt(j)^config.charAt(i)^117);
            j--; i--;
            if(i<0){ i=len; }
        }
        return new String(charArray);
    }

    public static String decodeString(String encoded) {
        // The key is built from this class and decodeString, not from the outer caller.
        return decryptString(encoded);
    }

    public static String iIIiIIIIii(String encoded) {
        // Same pass-through as decodeString, but the key uses this method's own name, so the same
        // input yields a different result.
        return decryptString(encoded);
    }

    public static String decode(String encoded) {
        // Returns its argument unchanged.
        return encoded;
    }
}
