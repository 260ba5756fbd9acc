/*
 * Runs the same four fingerprint FIDO operations as FingerManager, but reports every outcome
 * through the FidoResultListener supplied by FidoManagerNative, which creates a new instance for
 * each call. Each operation parses the response JSON, builds a request Bundle and passes it to a
 * new KFTCBioFidoManager with handleResult as the completion callback. Only JSONException is
 * caught, so the -1001 report covers parse and missing-key failures. Other exceptions from the
 * library propagate to the caller. Registration happens only after registerIfEnrolled confirms an
 * enrolled fingerprint.
 */
package com.welsarex.psf.sdsi.nativeex.fido.manager;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.util.Log;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.daummap.ViewToBitmap;
import com.welsarex.psf.sdsi.nativeex.fido.FidoConstant;
import com.welsarex.psf.sdsi.nativeex.fido.login.SmartAuthLogin;

import kr.or.alvivik.fido.api.KFTCBioFidoManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerManagerNative {

    private final String placeholder;
    private final Context context;
    /**
     * Receives every outcome: library results through handleResult, and the local -1001 and -1002
     * failures directly.
     */
    private final FidoManagerNative.FidoResultListener listener;

    public FingerManagerNative(Context context, FidoManagerNative.FidoResultListener listener) {
        this.placeholder = "";
        this.context = context;
        this.listener = listener;
    }

    public void requestAuth(String m, String r) {
        this.authenticate(m, r);
    }

    /**
     * Without an enrolled fingerprint, reports -1002 with the resource message and a null result,
     * and sends no library request.
     */
    public void registerIfEnrolled(final String techCode, final String responseString) {
        if (!hasFingerprint()) {
            String message = context.getResources().getString(R.string.dlg_not_reg_finger);
            listener.onResult("-1002", message, null);
        } else {
            this.register(techCode, responseString);
        }
    }

    public void requestDeregister(String m, String r) {
        this.deregister(m, r);
    }

    /**
     * The authentication request uses code 2115, a challenge from "s_cpat_tokn_chng", and fixed
     * site and service codes.
     */
    private void authenticate(final String techCode, final String responseString) {
        try {
            // 1)FIDO_INFO정보 json data로 파싱
            JSONObject jsonObject = new JSONObject(responseString);
            // 2)인증 요청 data 생성
            Bundle b1 = new Bundle();
            b1.putString("DATA_KEY_AUTH_TECH_CODE", techCode);
            b1.putString("DATA_KEY_NEED_KEY", ViewToBitmap.decodeString(""));
            b1.putString("DATA_KEY_NIDCT_CHALLENGE", jsonObject.getString("s_cpat_tokn_chng"));
            b1.putString("DATA_KEY_FIDO", jsonObject.getString(""));
            b1.putInt("DATA_KEY_CODE", 2115);
            b1.putString("DATA_KEY_SITE_CODE", "00071");
            b1.putString("DATA_KEY_SVC_CODE", "002");
            b1.putString("DATA_KEY_TLS_CERT", "");

            KFTCBioFidoManager manager = new KFTCBioFidoManager(context);
            // The method reference serves as the library's completion listener, so the answer
            // reaches the listener through handleResult.
            manager.reqBioAuth(b1, this::handleResult);
        } catch (JSONException e) {
            String message = context.getResources().getString(R.string.dlg_error_server_5);
            listener.onResult("-1001", message, null);
        }
    }

    /**
     * "0000" passes "success" and the result as JSON; any other code passes the message from
     * FidoConstant.resolveKey and a null result.
     */
    public void handleResult(String code, Bundle result) {
        if ("0000".equals(code)) {
            listener.onResult(code, "success", bundleToJson(result));
        } else {
            listener.onResult(code, FidoConstant.resolveKey(code), null);
        }
    }

    /**
     * Sends a one-entry bundle copied from the response, with no technology code.
     */
    public void saveRegInfo(final String responseString) {
        try {
            // 1)FIDO_INFO정보 json data로 파싱
            JSONObject jsonObject= new JSONObject(responseString) ;

            // 2)FIDO 등록정보 저장 요청 data 생성
            Bundle result = new Bundle();
            result.putString("", jsonObject.getString(""));

            KFTCBioFidoManager manager = new KFTCBioFidoManager(context);
            manager.reqSaveRegInfo(result, this::handleResult);
        } catch (JSONException e) {
            String message = context.getResources().getString(R.string.dlg_error_server_5);
            listener.onResult("-1001", message, null);
        }
    }

    /**
     * The registration request uses code 2103 and no site or service code.
     */
    private void register(final String techCode, final String responseString) {
        try {
            // 1)FIDO_INFO정보 json data로 파싱
            JSONObject jsonObject = new JSONObject(responseString);

            // 2)등록 요청 data 에 생성
            Bundle b = new Bundle();
            b.putString("DATA_KEY_AUTH_TECH_CODE", techCode);
            b.putInt("DATA_KEY_CODE", 2103);
            b.putString("DATA_KEY_FIDO", jsonObject.getString(""));
            b.putString("DATA_KEY_TLS_CERT", "");

            KFTCBioFidoManager manager = new KFTCBioFidoManager(context);
            manager.reqBioReg(b, this::handleResult);
        } catch (JSONException e) {
            String message = context.getResources().getString(R.string.dlg_error_server_5);
            listener.onResult("-1001", message, null);
        }
    }

    /**
     * The deregistration request uses code 2121 plus site and service codes.
     */
    private void deregister(final String techCode, final String responseString) {
        try {
            // 1) FIDO_INFO정보 json data로 파싱
            JSONObject jsonObject = new JSONObject(responseString);

            // 2)등록해지 요청 data 생성
            Bundle b1 = new Bundle();
            b1.putString("DATA_KEY_AUTH_TECH_CODE", techCode);
            b1.putInt("DATA_KEY_CODE", 2121);
            b1.putString("DATA_KEY_FIDO", jsonObject.getString(""));
            b1.putString("DATA_KEY_TLS_CERT", "");
            b1.putString("DATA_KEY_SITE_CODE", "00071");
            b1.putString("DATA_KEY_SVC_CODE", "002");

            KFTCBioFidoManager manager = new KFTCBioFidoManager(context);
            manager.reqBioDeReg(b1, this::handleResult);
        } catch (JSONException e) {
            String message = context.getResources().getString(R.string.dlg_error_server_5);
            listener.onResult("-1001", message, null);
        }
    }

    /**
     * Returns false when the service is unavailable or no fingerprint is enrolled.
     */
    private boolean hasFingerprint() {
        FingerprintManager fm = context.getSystemService(FingerprintManager.class);
        if (fm != null && fm.hasEnrolledFingerprints()) {
            return true;
        }
        return false;
    }

    /**
     * Unconvertible values are dropped, and a JSONException on one key is logged without stopping
     * the loop.
     */
    private JSONObject bundleToJson(Bundle bundle) {
        JSONObject obj = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                obj.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException exception) {
                Log.e("", SmartAuthLogin.decodeString(""));
            }
        }
        return obj;
    }

    /**
     * The key is the class name followed by the method name from stack frame 1, with masks that
     * differ from the other two classes' decoders.
     */
    public static String decodeText(Object cipherText) {
        LinkageError linkage = new LinkageError();
        StackTraceElement[] frames = linkage.getStackTrace();
        StringBuffer sb = new StringBuffer(frames[1].getMethodName());
        sb.insert(0, frames[1].getClassName());
        String key = sb.toString();
        int lastKeyIndex = key.length() - 1;
        String cipher = (String) cipherText;
        int length = cipher.length();
        char[] arrPlainText = new char[length];
        int i = length - 1;
        int keyIndex = lastKeyIndex;
        // Characters are decoded in pairs from the end, each pair sharing one key character
        while (i >= 0) {
            int next = i - 1;
            arrPlainText[i] = (char) (cipher.charAt(i) ^ key.charAt(keyIndex) ^ 0x3F);
            if (next < 0) {
                break;
            }
            char letter = (char) (cipher.charAt(next) ^ key.charAt(keyIndex) ^ 0x38);
            i = next - 1;
            keyIndex--;
            arrPlainText[next] = letter;
            if (keyIndex < 0) {
                keyIndex = lastKeyIndex;
            }
        }
        return new String(arrPlainText);
    }

    /**
     * Calls through this wrapper are keyed on this wrapper's own name.
     */
    public static String decodeString(Object encoded) {
        return decodeText(encoded);
    }

    /**
     * Same delegation as decodeString, keyed on this method's name.
     */
    public static String iIIiIIIIii(Object encoded) {
        return decodeText(encoded);
    }

    /**
     * Returns the argument unchanged after a cast, throwing ClassCastException for anything that
     * is not a String.
     */
    public static String decode(Object encoded) {
        return (String) encoded;
    }
}
