/*
 * Runs a two-round biometric FIDO authentication against the server and reports the outcome to a
 * ResultListener. requestAuth posts device details to a first endpoint and builds a Bundle for
 * KFTCBioFidoManager.reqBioAuth from the reply. When the biometric check succeeds, it posts the
 * returned values to a second endpoint, whose answer decides success or failure. Failures end in
 * reportError, reached directly or through the static report helpers, and success ends in
 * notifySuccess, both called on NativeBase's interface. One shared instance is reached through
 * getSharedInstance, and each first-round reply overwrites serverToken on it.
 */
package com.welsarex.psf.sdsi.nativeex.fido;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FidoManager;
import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;
import com.welsarex.psf.sdsi.nativeex.network.NetworkManager;
import com.welsarex.psf.sdsi.nativeex.progress.ProgressDialogManager;
import com.welsarex.psf.sdsi.nativeex.util.PrefUtil;
import com.nortevia.xecure.certshare.XCSExportCertificate;

import kr.or.alvivik.fido.api.KFTCBioFidoManager;
import kr.or.alvivik.fido.api.OnCompleteListener;

import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FIDOAuth extends NativeBase {

    /**
     * Static, so the anonymous listener and the lambdas can log under the same tag through
     * getLogTag.
     */
    private static String logTag = "";
    /**
     * Written from each first-round reply; because the instance is shared, concurrent requests
     * overwrite each other's value.
     */
    private String serverToken = "";
    private String authCode = "";
    private String pendingValue = "";

    /**
     * Private, so the holder class makes the only instance.
     */
    private FIDOAuth() {

    }

    // Holder class for the lazily created singleton
    private static class InnerInstanceClazz {
        /**
         * The JVM runs a class initializer once, so concurrent first calls to getInstance all
         * receive this same object.
         */
        private static final FIDOAuth instance = new FIDOAuth();

        public static FIDOAuth getInstance() {
            return instance;
        }
    }

    /**
     * Every caller gets the same object and therefore shares its fields.
     */
    public static FIDOAuth getSharedInstance() {

        PLog.i(logTag, XCSExportCertificate.iIIiIIIIii(""));

        return InnerInstanceClazz.getInstance();
    }

    /**
     * Returns the trimmed string for key, or an empty string when the key is absent or getString
     * throws. A caller therefore cannot tell a missing or unreadable value from one that is
     * present but empty.
     */
    public String getJsonString(JSONObject json, String key) {
        if (json.has(key) == true) {
            try {
                return json.getString(key).toString().trim();
            } catch (JSONException e) {
                Log.e(PrefUtil.decode(""), XCSExportCertificate.iIIiIIIIii(""));
            }
        }
        return "";
    }

    /**
     * Compares three configuration lookups in turn, yet every path, matched or not, returns an
     * empty string.
     */
    private String readUserConfig(Activity activity) {
        if (CommonLibUtil.getUserConfigInfomation(PrefUtil.decode(""), activity).equals(XCSExportCertificate.iIIiIIIIii("")))
            return "";

        if (CommonLibUtil.getUserConfigInfomation(PrefUtil.decode(""), activity).equals(XCSExportCertificate.iIIiIIIIii("")))
            return "";

        if (CommonLibUtil.getUserConfigInfomation(PrefUtil.decode(""), activity).equals(XCSExportCertificate.iIIiIIIIii("")))
            return "";

        return "";
    }

    /**
     * Control runs through nested callbacks: the first reply builds the biometric request, and a
     * successful biometric result triggers the second post. On most paths the listener gets one
     * reportError or notifySuccess call. A failed biometric result that matches none of its
     * authTechCode checks returns without calling the listener.
     */
    public void requestAuth(final Activity activity, final String authTechCode, final ResultListener listener) {

        // Paired with the release call at the end of this method.
        ProgressDialogManager.getInstance().show(activity);
        final FidoManager fm = FidoManager.getInstance(activity);

        fm.fetchPhoneInfo();

        JSONObject params = new JSONObject();

        // JSONObject.put can throw JSONException; if it does, the error is reported and the method
        // returns before any request is sent.
        try {
            params.put("DATA_KEY_DEVICE_ID", CommonLibUtil.getVariable("DATA_KEY_DEVICE_ID"));
            params.put("DATA_KEY_VERSION", CommonLibUtil.getVariable("DATA_KEY_VERSION"));
            params.put(PrefUtil.decode(""), "");
            params.put(XCSExportCertificate.iIIiIIIIii(""), authTechCode);
        } catch (JSONException e) {
            Log.e(logTag, PrefUtil.decode(""));
            reportError(-1, XCSExportCertificate.iIIiIIIIii("") + e.getMessage(), listener);
            return;
        }

        // First step: fetch the authentication data from the server, then run the biometric check
        NetworkManager.getInstance().sendRequest(activity, "/wireBarleyFidoCrtfcFirst.do", params.toString(), response -> {
            try {
                // Only code 0 continues to the biometric step; any other code is reported as an
                // error in the else branch below.
                if (response.getInt("code") == 0) {
                    final JSONObject data = response.getJSONObject("data");
                    // A matching value here is treated as a refusal: the message from data is
                    // reported and the biometric step never starts.
                    if (data.optString(PrefUtil.decode("")).equals(XCSExportCertificate.iIIiIIIIii("")) == true) {
                        reportError(-1, "" + data.getString(PrefUtil.decode("")), listener);
                        return;
                    }

                    serverToken = data.optString(XCSExportCertificate.iIIiIIIIii(""));
                    // Kept final so the second-round lambda can send it back, linking the two
                    // rounds.
                    final String trId = data.optString(PrefUtil.decode(""));
                    String pairingNidctChall = "";
                    String pairingFido = "";
                    String pairingTrid = "";

                    Bundle bundle = new Bundle();

                    // A non-empty authTechCode reads only the transaction value; otherwise the
                    // challenge and FIDO values are read instead.
                    if (authTechCode.equals("") == false) {
                        pairingTrid = getJsonString(data, "");

                    } else {
                        pairingNidctChall = getJsonString(data, "s_cpat_tokn_chng");
                        pairingFido = getJsonString(data, "");
                        getJsonString(data, XCSExportCertificate.iIIiIIIIii(""));
                    }

                    bundle.putString("DATA_KEY_AUTH_TECH_CODE", authTechCode);

                    // Uses the same test as above, so each Bundle shape carries only the values
                    // its branch read: the TRID set for a non-empty code, and the challenge, FIDO
                    // and fixed code 2115 set otherwise.
                    if (authTechCode.equals("") == false) {
                        bundle.putString("DATA_KEY_TLS_CERT", "");
                        bundle.putString("DATA_KEY_FIDO", "");
                        bundle.putString("DATA_KEY_NEED_KEY", PrefUtil.decode(""));
                        bundle.putString("DATA_KEY_TRID", pairingTrid);
                    } else {
                        bundle.putString("DATA_KEY_NEED_KEY", XCSExportCertificate.iIIiIIIIii(""));
                        bundle.putString("DATA_KEY_TLS_CERT", "");
                        bundle.putString("DATA_KEY_SITE_CODE", "");
                        bundle.putString("DATA_KEY_SVC_CODE", "");

                        bundle.putString("DATA_KEY_NIDCT_CHALLENGE", pairingNidctChall);
                        bundle.putString("DATA_KEY_FIDO", pairingFido);
                        bundle.putInt("DATA_KEY_CODE", 2115);
                    }
                    // A new manager is created for each request, bound to the calling activity.
                    KFTCBioFidoManager fidoManager = new KFTCBioFidoManager(activity);

                    fidoManager.reqBioAuth(bundle, new OnCompleteListener() {
                        @Override
                        public void onComplete(String resultCode, Bundle resultData) {
                            // Only the result code "0000" counts as success; any other code is
                            // routed to a failure helper chosen by authTechCode.
                            if (resultCode.equals("0000") == false) {
                                if (authTechCode.equals("")) {
                                    reportBioAuthFailure(FIDOAuth.this, -1, InterfaceManager.decode(""), listener);
                                    return;
                                }
                                if (authTechCode.equals("")) {
                                    reportFailure(FIDOAuth.this, -1, PrefUtil.decode(""), listener);
                                    return;
                                }
                                if (authTechCode.equals("")) {
                                    reportTokenFailure(FIDOAuth.this, -1, InterfaceManager.decode(""), listener);
                                }
                                return;
                            }
                            // These values from the biometric result become the body of the second
                            // request.
                            final String nidct = resultData.getString("DATA_KEY_NIDCT");
                            String aaid = resultData.getString("DATA_KEY_AAID");
                            String pureFido = resultData.getString("DATA_KEY_FIDO");
                            resultData.getString("DATA_KEY_PUBKEY");
                            resultData.getString("DATA_KEY_PRIVKEY");

                            // Shadows the outer params; the second round gets its own body built
                            // from the biometric result and trId.
                            final JSONObject params = new JSONObject();
                            try {

                                params.put("DATA_KEY_DEVICE_ID", CommonLibUtil.getVariable("DATA_KEY_DEVICE_ID"));
                                params.put(InterfaceManager.decode(""), authTechCode);
                                params.put("DATA_KEY_AAID", aaid);
                                params.put("DATA_KEY_NIDCT", nidct);
                                params.put("DATA_KEY_FIDO", pureFido);

                                params.put(PrefUtil.decode(""), trId);
                            } catch (JSONException e) {
                                Log.e(FIDOAuth.getLogTag(), InterfaceManager.decode(""));
                                reportUnexpectedError(FIDOAuth.this, -1, PrefUtil.decode("") + e.getMessage(), listener);
                                return;
                            }

                            // Second step: send the biometric result to the server for verification
                            NetworkManager.getInstance().sendRequest(activity, "/wireBarleyFidoCrtfcSecond.do", params.toString(), secondResponse -> {
                                try {
                                    // Success needs both code 0 and the expected value inside
                                    // data. When the value does not match, the failure message
                                    // appends a value read from the first-round data object
                                    // captured by this closure, not from secondResponse.
                                    if (secondResponse.getInt("code") == 0) {
                                        if (secondResponse.optJSONObject("data").optString(PrefUtil.decode("")).equals(InterfaceManager.decode("")) == true) {
                                            dispatchSuccess(FIDOAuth.this, listener);
                                        } else {
                                            reportSecondStepFailure(FIDOAuth.this, -1, PrefUtil.decode("") + data.optString(InterfaceManager.decode("")), listener);
                                        }
                                    } else {
                                        // A non-zero code in the second reply is reported without
                                        // detail from the reply.
                                        reportRequestFailure(FIDOAuth.this, -1, PrefUtil.decode(""), listener);
                                    }
                                } catch (JSONException e) {
                                    Log.e(FIDOAuth.getLogTag(), InterfaceManager.decode(""));
                                    reportJsonError(FIDOAuth.this, -1, PrefUtil.decode("") + e.getMessage(), listener);
                                }
                            });
                        }
                    });

                } else {
                    reportError(-1, PrefUtil.decode(""), listener);
                }
            } catch (JSONException e) {
                Log.e(FIDOAuth.logTag, XCSExportCertificate.iIIiIIIIii(""));
                reportError(-1, PrefUtil.decode("") + e.getMessage(), listener);
                return;
            }
        });

        // Runs as soon as sendRequest returns, not from inside either response callback.
        ProgressDialogManager.getInstance().release();
    }

    /**
     * This helper and the other report helpers below each forward their code and message unchanged
     * to auth.reportError. Their names mark which step failed, and being static lets the anonymous
     * listener pass FIDOAuth.this explicitly.
     */
    public static void reportRequestFailure(FIDOAuth auth, long errorCode, String message, ResultListener listener) {
        auth.reportError(errorCode, message, listener);
    }

    public static void reportJsonError(FIDOAuth auth, long errorCode, String message, ResultListener listener) {
        auth.reportError(errorCode, message, listener);
    }

    /**
     * Forwards to notifySuccess; the only call site is the matched second-round reply.
     */
    public static void dispatchSuccess(FIDOAuth auth, ResultListener listener) {
        auth.notifySuccess(listener);
    }

    public static void reportSecondStepFailure(FIDOAuth auth, long errorCode, String message, ResultListener listener) {
        auth.reportError(errorCode, message, listener);
    }

    /**
     * Lets the nested callbacks read the static tag through a method call.
     */
    public static String getLogTag() {
        return logTag;
    }

    public static void reportFailure(FIDOAuth auth, long errorCode, String message, ResultListener listener) {
        auth.reportError(errorCode, message, listener);
    }

    public static void reportTokenFailure(FIDOAuth auth, long errorCode, String message, ResultListener listener) {
        auth.reportError(errorCode, message, listener);
    }

    public static void reportBioAuthFailure(FIDOAuth auth, long errorCode, String message, ResultListener listener) {
        auth.reportError(errorCode, message, listener);
    }

    /**
     * Used when building the second-round JSON body throws.
     */
    public static void reportUnexpectedError(FIDOAuth auth, long errorCode, String message, ResultListener listener) {
        auth.reportError(errorCode, message, listener);
    }
}
