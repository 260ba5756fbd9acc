/*
 * Exposes the card-manager and OTP-server steps of a device registration flow through one
 * singleton that web-view-facing code calls. Each public method takes a wv value and ends by
 * handing its outcome to InterfaceManager's loadViewBitmapUrl. Card-side work runs on an
 * SSCCardManager kept in cardManager; server-side work goes through DOtpConnectionDelegate or its
 * serverManager. Those server replies come back in callbacks that turn SSCException codes and fail
 * counts into reports. Instance state such as regCode, cardManager and deviceToken is shared
 * across calls, so later steps depend on earlier ones. For example, confirmPin needs cardManager
 * to have been created by an earlier card call.
 */
package com.welsarex.psf.sdsi.nativeex.dotp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactData;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactId;
import com.welsarex.psf.sdsi.nativeex.contacts.GroupId;
import com.welsarex.psf.sdsi.nativeex.daummap.DynamicResource;
import com.welsarex.psf.sdsi.nativeex.daummap.MapApiConst;
import com.welsarex.psf.sdsi.nativeex.daummap.Searcher;
import com.welsarex.psf.sdsi.nativeex.daummap.ViewToBitmap;
import com.welsarex.psf.sdsi.nativeex.dotp.auth.DOtpAuthNum;
import com.welsarex.psf.sdsi.nativeex.fido.login.SmartAuthLogin;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.RequestData;
import com.welsarex.psf.sdsi.nativeex.keypad.RaonKeypad;
import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;
import com.welsarex.psf.sdsi.nativeex.network.Const;
import com.nortevia.xecure.certshare.qrcode.qradapter.QRResult;
import com.nortevia.xecure.certshare.qrcode.view.PreviewLayoutInfo;

import kr.or.alvivik.ssc.SSCException;
import kr.or.alvivik.ssc.callback.OnCompleteListener;
import kr.or.alvivik.ssc.manager.SSCCardManager;
import kr.or.alvivik.ssc.vo.SSCCardStatus;
import kr.or.alvivik.ssc.vo.SSCKftcServerSession;
import kr.or.alvivik.ssc.vo.SSCTranAuthNum;

import m.client.android.library.core.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

/*단말 등록 기능*/
public class DOtpRegistOffline extends NativeBase {
    private static final String logTag = "";
    /**
     * Key lists passed to parseJsonResponse: responseKeys_1 by requestPinRegistration,
     * responseKeys_2 by the two transaction requests, and responseKeys_3 by confirmPin and
     * requestPinConfirm.
     */
    private static final String[] responseKeys_1 = {"", ""};
    private static final String[] responseKeys_3 = {""};
    private static final String[] responseKeys_2 = {"", ""};

    /**
     * Set only by startOfflineConnect; the other methods use the Context passed to them instead.
     */
    public Context appContext;
    /**
     * Shared card manager, replaced with a new instance by deleteCard, fetchHashAppUniq,
     * processCardToken and fetchDeviceToken. requestPinRegistration creates one only when this is
     * still null, and confirmPin uses it as is.
     */
    public SSCCardManager cardManager;
    /**
     * Written by the getDeviceToken listeners in requestPinRegistration and confirmPin, and may
     * become null if the library reports a null token.
     */
    public String deviceToken = "";
    private String pendingValue = "";
    /**
     * Registration code reset by startOfflineConnect and requestCardStatus and set before each
     * confirmation request; static accessors exist so the inner thread class can reach it.
     */
    private String regCode = "";

    /**
     * Opens the server connection and, on success, installs the session's keypad cipher key before
     * reporting it; the connection must succeed before keypad input can use the key.
     */
    public void startOfflineConnect(String wv, Context context) {
        PLog.i(logTag, ContactId.decodeString(""));

        // Clears any registration code left from an earlier flow so a new connection starts
        // without one.
        regCode = null;
        appContext = context;

        DOtpConnectionDelegate.connect(context, new DOtpConnectionDelegate.ConnectCallback() {
            @Override
            public void onSuccess(SSCKftcServerSession session) {
                Log.i(logTag, FingerManagerNative.decodeText((Object) ""));
                // The key is stored in RaonKeypad globally, so every later
                // RaonKeypad.getSessionKey call in this callback and elsewhere reads this
                // session's key.
                RaonKeypad.setSessionKey(session.getKeypadCipherKey());
                Log.i(logTag, Const.decryptString("") + RaonKeypad.getSessionKey().length);
                Log.i(logTag, FingerManagerNative.decodeText((Object) "") + RaonKeypad.getSessionKey().toString());
                // Reports the string form of the stored key as the result, read back from
                // RaonKeypad rather than from the session.
                InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", RaonKeypad.getSessionKey().toString());
            }

            @Override
            public void onError(String error) {
                Log.i(logTag, Const.decryptString(""));
                // On connection failure the delegate's error text is reported as the result.
                InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", error);
            }
        });
    }

    //발급된 OTP 폐기
    public void deleteCard(String wv, Context context) {
        PLog.i(logTag, QRResult.iIIiIIIIii(""));
        // Builds a fresh card manager and deletes the issued card; a failure in either step
        // reports that exception's message instead of the empty success value.
        try {
            // The new manager replaces any earlier cardManager even when deletion then fails.
            cardManager = new SSCCardManager(context);
        } catch (SSCException e) {
            Log.e(logTag, ContactId.decodeString(""));
            InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", e.getMessage());
            return;
        }
        try {
            cardManager.deleteCard();
            InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", "");
        } catch (SSCException e) {
            Log.e(logTag, QRResult.iIIiIIIIii(""));
            InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", e.getMessage().toString());
        }
    }

    /**
     * Private so the only instance is the one held by InnerInstanceClazz.
     */
    private DOtpRegistOffline() {
    }

    /**
     * Holder class: the JVM initialises it, and thus creates the instance, on the first
     * getInstance call, and class initialisation makes that creation happen once even with
     * concurrent callers.
     */
    private static class InnerInstanceClazz {
        private static final DOtpRegistOffline instance = new DOtpRegistOffline();

        public static DOtpRegistOffline getInstance() {
            return instance;
        }
    }

    /*단말등록 유틸기능들의 싱글톤 인스턴스*/
    public static DOtpRegistOffline getInstance() {
        PLog.i(logTag, ContactId.decodeString(""));
        // Logs on every call, then returns the same shared instance each time.
        return InnerInstanceClazz.getInstance();
    }

    /*공통 로그 태그명*/
    public static String getLogTag() { return logTag; }

    /**
     * Static accessor taking the instance explicitly, used by ExampleThread to read regCode.
     */
    public static String getRegCode(DOtpRegistOffline offline) {
        return offline.regCode;
    }

    /**
     * Returns the value just stored so a call can set and use it in one expression.
     */
    public static String setRegCode(DOtpRegistOffline offline, String value) {
        offline.regCode = value;
        return value;
    }

    /**
     * Resets regCode and sends it for confirmation; only the success path and delegate errors are
     * reported, while SSCException results are only logged.
     */
    public void confirmRegCode(final String wv, Context context) {
        PLog.i(logTag, QRResult.iIIiIIIIii(""));
        // regCode goes from null to the empty value before the request, so the delegate always
        // receives a non-null code.
        regCode = null;
        regCode = "";

        PLog.i(logTag, ContactId.decodeString(""));
        // The callback receives either a Void result or an exception; the exception is cast to
        // SSCException, so the delegate is expected to pass only that type.
        DOtpConnectionDelegate.requestRegCodeConfirm(regCode, new DOtpConnectionDelegate.RegCodeConfirmCallback() {
            @Override
            public void onResult(Void result, Exception e) {
                SSCException e0 = (SSCException) e;
                PLog.i(logTag, DOtpAuthNum.decodeText((Object) ""));
                PLog.i(logTag, SmartAuthLogin.decodeString("") + result);
                PLog.i(logTag, DOtpAuthNum.decodeText((Object) "") + e);

                // Error branches log only. For failCount 5 or more the method returns early;
                // otherwise code 1001 and other codes get differently worded log lines.
                if (e != null) {
                    PLog.i(logTag, SmartAuthLogin.decodeString("") + e0.getCode() + "" + e0.getMessage());

                    String message = DOtpMessage.buildMessage("" + e0.getCode(), e0.getMessage());

                    // Checked before the code, so failCount 5 with code 1001 takes this branch,
                    // and failCount 4 with code 1001 takes the next one.
                    if (e0.getFailCount() >= 5) { //실패 횟수 초과
                        PLog.i(logTag, DOtpAuthNum.decodeText((Object) "") + e0.getCode() + SmartAuthLogin.decodeString("") + e0.getFailCount() + DOtpAuthNum.decodeText((Object) ""));
                        return;
                    } else if (e0.getCode() == 1001) {
                        PLog.i(logTag, SmartAuthLogin.decodeString("") + e0.getCode() + DOtpAuthNum.decodeText((Object) "") + e0.getCode() + SmartAuthLogin.decodeString("") + message);
                    } else {
                        PLog.i(logTag, DOtpAuthNum.decodeText((Object) "") + e0.getCode() + SmartAuthLogin.decodeString("") + message);
                    }

                } else { //성공

                    // Success reports the empty value as the result.
                    PLog.i(logTag, DOtpAuthNum.decodeText((Object) ""));
                    InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", "");

                }

            }

            // Transport-level failure from the delegate; its text becomes the result.
            @Override
            public void onError(String error) {
                PLog.i(logTag, SmartAuthLogin.decodeString(""));
                InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", error);

            }
        });

    }

    /**
     * Reads a PIN and key id from jsonData and registers the PIN with the server. On success it
     * ensures a card manager exists, fetches the device token, and only then reports the server's
     * result.
     */
    public void requestPinRegistration(String jsonData, final String wv, final Context context) {
        PLog.i(logTag, QRResult.iIIiIIIIii(""));
        PLog.i(logTag, ContactId.decodeString(""));

        String pin;
        String kid;

        try {
            // Both keys must be present; a missing key or a parse failure reports an error text
            // and returns before any server call.
            JSONObject obj = parseJsonResponse(jsonData, responseKeys_1);
            if (obj.has("") && obj.has("")) {
                pin = obj.optString("");
                kid = obj.optString("");
            } else {
                InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", QRResult.iIIiIIIIii(""));
                return;
            }

        } catch (JSONException e) {
            Log.e(logTag, ContactId.decodeString(""));
            InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", QRResult.iIIiIIIIii(""));
            return;
        }

        // Calls serverManager directly rather than through a DOtpConnectionDelegate helper method,
        // so any connection this needs must already have been set up.
        DOtpConnectionDelegate.serverManager.requestPinReg(pin, kid, new OnCompleteListener<String>() {
            @Override
            public void onComplete(String result, Exception e) {
                SSCException e0 = (SSCException) e;
                Log.i(logTag, SmartAuthLogin.decodeString(""));
                Log.i(logTag, PreviewLayoutInfo.iIIiIIIIii("") + result);
                Log.i(logTag, SmartAuthLogin.decodeString("") + e);

                // Server errors are reported right away. Code 1001 puts the code at the front of
                // the reported text, and other codes put it after a prefix, each time with the
                // message built by DOtpMessage.buildMessage.
                if (e != null) {
                    String message = DOtpMessage.buildMessage("" + e0.getCode(), e0.getMessage());
                    if (e0.getCode() == 1001) {
                        PLog.i(logTag, e0.getCode() + PreviewLayoutInfo.iIIiIIIIii("") + e0.getCode() + SmartAuthLogin.decodeString("") + message);
                        InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", e0.getCode() + PreviewLayoutInfo.iIIiIIIIii("") + e0.getCode() + SmartAuthLogin.decodeString("") + message);
                    } else {
                        PLog.i(logTag, PreviewLayoutInfo.iIIiIIIIii("") + e0.getCode() + SmartAuthLogin.decodeString("") + message);
                        InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", PreviewLayoutInfo.iIIiIIIIii("") + e0.getCode() + SmartAuthLogin.decodeString("") + message);
                    }

                } else {
                    // Reuses an existing cardManager and creates one only when none exists yet;
                    // creation failure is reported and ends the flow.
                    if (cardManager == null) {
                        try {
                            cardManager = new SSCCardManager(context);
                        } catch (SSCException sscException) {
                            Log.e(logTag, PreviewLayoutInfo.iIIiIIIIii(""));
                            InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", sscException.getMessage());
                            return;
                        }
                    }
                    try {
                        // Any NullPointerException raised while starting the request is caught
                        // below and reported with its message.
                        cardManager.getDeviceToken(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(String token, Exception tokenError) {
                                deviceToken = token;

                                // The token is stored before this check, so any non-empty token,
                                // or a null one, takes the first branch. There a token error wins
                                // over the PIN registration result, which is reported only when
                                // tokenError is null.
                                if (!"".equals(deviceToken)) {
                                    if (tokenError != null) {
                                        InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", GroupId.decodeString("") + tokenError.getMessage());
                                    } else {
                                        InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", result);
                                    }
                                } else {
                                    PLog.i(logTag, FingerManagerNative.decodeText((Object) ""));
                                    // An empty token is reported as a failure text regardless of
                                    // tokenError.
                                    InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", GroupId.decodeString(""));
                                }
                            }
                        });
                    } catch (NullPointerException npe) {
                        PLog.i(logTag, SmartAuthLogin.decodeString(""));
                        InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", PreviewLayoutInfo.iIIiIIIIii("") + npe.getMessage());

                    }

                }

            }
        });

    }

    /**
     * Requests a transaction authentication number for the service type and transaction id in
     * jsonData and reports its string form on success.
     */
    public void requestTranAuthNum(String jsonData, final String wv, final Context context) {
        PLog.i(logTag, ContactId.decodeString(""));

        String svcTyp = null;
        String txId = null;

        // On a parse failure only a log is written, and the request still goes out with svcTyp and
        // txId left null.
        try {
            JSONObject obj = parseJsonResponse(jsonData, responseKeys_2);
            svcTyp = obj.optString("");
            txId = obj.optString("");
        } catch (JSONException e) {
            Log.e(logTag, QRResult.iIIiIIIIii(""));
        }

        PLog.i(logTag, ContactId.decodeString(""));
        // The result is cast to SSCTranAuthNum before checking for an error, so on failure
        // sscTranAuthNum holds whatever result object came with it.
        DOtpConnectionDelegate.requestTranAuthNum(svcTyp, txId, new DOtpConnectionDelegate.RequestTranAuthNumCallback() {
            @Override
            public void onResult(Object result, Exception e) {
                SSCException e0 = (SSCException) e;
                SSCTranAuthNum sscTranAuthNum = (SSCTranAuthNum) result;
                PLog.i(logTag, ContactId.decodeString(""));
                PLog.i(logTag, ViewToBitmap.decodeString("") + result);
                PLog.i(logTag, ContactId.decodeString("") + e);

                // Error handling: failCount of 5 or more reports a text with the code and count
                // and returns; code 1001 and other codes each report a text built around
                // DOtpMessage.buildMessage.
                if (e != null) {
                    PLog.i(logTag, ViewToBitmap.decodeString("") + e0.getCode() + "" + e0.getMessage());
                    String message = DOtpMessage.buildMessage("" + e0.getCode(), e0.getMessage());
                    if (e0.getFailCount() >= 5) { //실패 횟수 초과
                        PLog.i(logTag, ContactId.decodeString("") + e0.getCode() + ViewToBitmap.decodeString("") + e0.getFailCount() + ContactId.decodeString(""));
                        InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", ViewToBitmap.decodeString("") + e0.getCode() + ContactId.decodeString("") + e0.getFailCount() + ViewToBitmap.decodeString(""));
                        return;
                    } else if (e0.getCode() == 1001) {
                        PLog.i(logTag, ContactId.decodeString("") + e0.getCode() + ViewToBitmap.decodeString("") + e0.getCode() + ContactId.decodeString("") + message);
                        InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", ViewToBitmap.decodeString("") + e0.getCode() + ContactId.decodeString("") + e0.getCode() + ViewToBitmap.decodeString("") + message);
                    } else {
                        PLog.i(logTag, ContactId.decodeString("") + e0.getCode() + ViewToBitmap.decodeString("") + message);
                        InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", ContactId.decodeString("") + e0.getCode() + ViewToBitmap.decodeString("") + e0.getCode() + ContactId.decodeString("") + message);
                    }

                } else {
                    PLog.i(logTag, ViewToBitmap.decodeString(""));
                    // Success reports only the formatted number from getAuthNumStr, not the whole
                    // result object.
                    InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", sscTranAuthNum.getAuthNumStr());
                }

            }
        });

    }

    /**
     * Fetches transaction information for the service type and transaction id in jsonData and
     * reports the result's string form or an error text.
     */
    public void requestTranInfo(String jsonData, final String wv, final Context context) {
        // The local copy shadows the static field so the callback below can capture logTag.
        String logTag = DOtpRegistOffline.logTag;
        PLog.i(logTag, ContactId.decodeString(""));

        String svcTyp;
        String txId;

        try {
            JSONObject obj = parseJsonResponse(jsonData, responseKeys_2);
            svcTyp = obj.optString("");
            txId = obj.optString("");
        } catch (JSONException e) {
            Log.e(DOtpRegistOffline.logTag, QRResult.iIIiIIIIii(""));
            // Unlike requestTranAuthNum, a parse failure is passed to reportError with -1 and the
            // method returns without calling the server.
            reportError(-1L, ContactId.decodeString(""));
            return;
        }

        PLog.i(logTag, QRResult.iIIiIIIIii(""));
        // The callback follows the same three-way error rule as the other requests: failCount of 5
        // or more first, then code 1001, then all other codes.
        DOtpConnectionDelegate.requestTranInfo(svcTyp, txId, new DOtpConnectionDelegate.RequestTranInfoCallback() {
            @Override
            public void onResult(Object result, Exception e) {
                SSCException e0 = (SSCException) e;
                PLog.i(logTag, PreviewLayoutInfo.iIIiIIIIii(""));
                PLog.i(logTag, MapApiConst.decodeString("") + result);
                PLog.i(logTag, PreviewLayoutInfo.iIIiIIIIii("") + e);

                if (e != null) {
                    PLog.i(logTag, MapApiConst.decodeString("") + e0.getCode() + "" + e0.getMessage());
                    String message = DOtpMessage.buildMessage("" + e0.getCode(), e0.getMessage());
                    if (e0.getFailCount() >= 5) { //실패 횟수 초과
                        PLog.i(logTag, PreviewLayoutInfo.iIIiIIIIii("") + e0.getCode() + MapApiConst.decodeString("") + e0.getFailCount() + PreviewLayoutInfo.iIIiIIIIii(""));
                        InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", MapApiConst.decodeString("") + e0.getCode() + PreviewLayoutInfo.iIIiIIIIii("") + e0.getFailCount() + MapApiConst.decodeString(""));
                        return;
                    } else if (e0.getCode() == 1001) {
                        PLog.i(logTag, PreviewLayoutInfo.iIIiIIIIii("") + e0.getCode() + MapApiConst.decodeString("") + e0.getCode() + PreviewLayoutInfo.iIIiIIIIii("") + message);
                        InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", MapApiConst.decodeString("") + e0.getCode() + PreviewLayoutInfo.iIIiIIIIii("") + e0.getCode() + MapApiConst.decodeString("") + message);
                    } else {
                        PLog.i(logTag, PreviewLayoutInfo.iIIiIIIIii("") + e0.getCode() + MapApiConst.decodeString("") + message);
                        InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", PreviewLayoutInfo.iIIiIIIIii("") + e0.getCode() + MapApiConst.decodeString("") + e0.getCode() + PreviewLayoutInfo.iIIiIIIIii("") + message);
                    }

                } else {
                    PLog.i(logTag, MapApiConst.decodeString(""));
                    // Success reports result.toString(), so the text depends on the result type's
                    // toString.
                    InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", result.toString());
                }
            }

        });

    }

    /**
     * Queries the card's app and user status and reports them as a four-field JSON object.
     */
    public void requestCardStatus(final String wv, Context context) {

        PLog.i(logTag, ContactId.decodeString(""));
        // Clears regCode, so a status check also discards any registration code from an earlier
        // step.
        regCode = null;
        PLog.i(logTag, QRResult.iIIiIIIIii(""));

        // The same fail-count, 1001 and other-code branches as the other requests apply to errors
        // reported through onResult.
        DOtpConnectionDelegate.requestCardStatus(new DOtpConnectionDelegate.RequestCardStatusCallback() {
            @Override
            public void onResult(Object result, Exception e) {

                SSCException e0 = (SSCException) e;
                PLog.i(logTag, QRResult.iIIiIIIIii(""));
                PLog.i(logTag, QRResult.iIIiIIIIii("") + result);
                PLog.i(logTag, QRResult.iIIiIIIIii("") + e);

                if (e != null) {
                    PLog.i(logTag, QRResult.iIIiIIIIii("") + e0.getCode() + "" + e0.getMessage());
                    String message = DOtpMessage.buildMessage("" + e0.getCode(), e0.getMessage());
                    if (e0.getFailCount() >= 5) { //실패 횟수 초과
                        PLog.i(logTag, QRResult.iIIiIIIIii("") + e0.getCode() + QRResult.iIIiIIIIii("") + e0.getFailCount() + QRResult.iIIiIIIIii(""));
                        InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", QRResult.iIIiIIIIii("") + e0.getCode() + QRResult.iIIiIIIIii("") + e0.getFailCount() + QRResult.iIIiIIIIii(""));
                        return;
                    } else if (e0.getCode() == 1001) {
                        PLog.i(logTag, QRResult.iIIiIIIIii("") + e0.getCode() + QRResult.iIIiIIIIii("") + e0.getCode() + QRResult.iIIiIIIIii("") + message);
                        InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", QRResult.iIIiIIIIii("") + e0.getCode() + QRResult.iIIiIIIIii("") + e0.getCode() + QRResult.iIIiIIIIii("") + message);
                    } else {
                        PLog.i(logTag, QRResult.iIIiIIIIii("") + e0.getCode() + QRResult.iIIiIIIIii("") + message);
                        InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", QRResult.iIIiIIIIii("") + e0.getCode() + QRResult.iIIiIIIIii("") + e0.getCode() + QRResult.iIIiIIIIii("") + message);
                    }

                } else {

                    PLog.i(logTag, QRResult.iIIiIIIIii(""));

                    // The success result is cast to SSCCardStatus and its public fields are read
                    // directly.
                    SSCCardStatus sscCardStatus = (SSCCardStatus) result;
                    try {
                        // Each put pairs a key with appStatus, appStatusStr, userStatus or
                        // userStatusStr in that order; a JSONException here is only logged and
                        // nothing is reported.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(QRResult.iIIiIIIIii(""), sscCardStatus.appStatus);
                        jsonObject.put(QRResult.iIIiIIIIii(""), sscCardStatus.appStatusStr);
                        jsonObject.put(QRResult.iIIiIIIIii(""), sscCardStatus.userStatus);
                        jsonObject.put(QRResult.iIIiIIIIii(""), sscCardStatus.userStatusStr);
                        InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", jsonObject.toString());
                    } catch (JSONException e1) {
                        Log.e(logTag, QRResult.iIIiIIIIii(""));
                    }

                }
            }

            @Override
            public void onError(String error) {
                PLog.i(logTag, QRResult.iIIiIIIIii(""));
                // Here the error text goes in the third argument with an empty fourth one, unlike
                // the other onError handlers, which use the fourth.
                InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", error, "");

            }
        });
    }

    /**
     * Creates a card manager, then reads the app-unique hash from serverManager and reports it or
     * the exception message.
     */
    public void fetchHashAppUniq(final String wv, Context context) {
        PLog.i(logTag, QRResult.iIIiIIIIii(""));

        // Creation failure ends the method before the hash is read; on success the new manager
        // replaces cardManager for later calls.
        try {
            cardManager = new SSCCardManager(context);
        } catch (SSCException e) {
            Log.e(logTag, ContactId.decodeString(""));
            InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", e.getMessage());
            return;
        }

        try {
            // The hash comes from serverManager, not from the card manager just created.
            String data = DOtpConnectionDelegate.serverManager.getHashAppUniq();
            InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", data);
        } catch (SSCException e) {
            Log.e(logTag, QRResult.iIIiIIIIii(""));
            InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", e.getMessage());
        }
    }

    /**
     * Reads a PIN from jsonData and confirms it with the server; on success it refreshes
     * deviceToken. Nothing in this method passes a result to loadViewBitmapUrl.
     */
    public void confirmPin(String jsonData, final String wv, final Context context) {
        PLog.i(logTag, ContactId.decodeString(""));
        PLog.i(logTag, QRResult.iIIiIIIIii(""));

        String pin;

        try {
            // On a parse failure the PIN is set to null and the confirmation request is still
            // made.
            pin = parseJsonResponse(jsonData, responseKeys_3).optString("");
        } catch (JSONException e) {
            Log.e(logTag, ContactId.decodeString(""));
            pin = null;
        }

        // Uses serverManager directly, unlike requestPinConfirm, which goes through
        // DOtpConnectionDelegate.
        DOtpConnectionDelegate.serverManager.requestPinConfirm(pin, new OnCompleteListener<String>() {
            @Override
            public void onComplete(String result, Exception e) {
                SSCException e0 = (SSCException) e;
                PLog.i(logTag, Const.decryptString(""));
                PLog.i(logTag, ViewToBitmap.decodeString("") + result);
                PLog.i(logTag, Const.decryptString("") + e);

                // Errors are only logged, with code 1001 formatted differently from other codes.
                if (e != null) {

                    String message = DOtpMessage.buildMessage("" + e0.getCode(), e0.getMessage());
                    if (e0.getCode() == 1001) {
                        PLog.i(logTag, e0.getCode() + ViewToBitmap.decodeString("") + e0.getCode() + Const.decryptString("") + message);
                    } else {
                        PLog.i(logTag, ViewToBitmap.decodeString("") + e0.getCode() + Const.decryptString("") + message);
                    }

                } else {
                    // cardManager 가 아직 생성되지 않았으면 NullPointerException 으로 처리
                    try {
                        // The listener stores the token even when tokenError is set and only logs
                        // the error.
                        cardManager.getDeviceToken(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(String token, Exception tokenError) {
                                deviceToken = token;

                                if (tokenError != null) {
                                    PLog.i(logTag, DynamicResource.decodeString("") + tokenError.getMessage());
                                }
                            }
                        });
                    } catch (NullPointerException npe) {
                        PLog.i(logTag, ViewToBitmap.decodeString(""));
                    }

                    // Reads deviceToken right after the token request is made, so it sees the new
                    // token only if the listener has already run by then.
                    if (deviceToken.isEmpty()) {
                        PLog.i(logTag, Const.decryptString(""));
                    }
                }
            }

        });


    }

    /**
     * Creates a fresh card manager, stores it in cardManager, and hands it the given card token;
     * the empty value is reported on success and the exception message on failure.
     */
    public void processCardToken(String wv, Context context, String cardToken) {
        String logTag = DOtpRegistOffline.logTag;
        PLog.i(logTag, ContactId.decodeString(""));
        PLog.d(logTag, QRResult.iIIiIIIIii(""));
        SSCCardManager manager;
        try {
            // Assigned to both the local and the field, so the field keeps this manager for later
            // steps.
            manager = cardManager = new SSCCardManager(context);
        } catch (SSCException e) {
            Log.e(DOtpRegistOffline.logTag, ContactId.decodeString(""));
            InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", e.getMessage());
            return;
        }
        try {
            // Uses the local reference so the call acts on the manager just created.
            manager.processCardToken(cardToken);
            InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", "");
        } catch (SSCException e) {
            Log.e(DOtpRegistOffline.logTag, QRResult.iIIiIIIIii(""));
            InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", e.getMessage().toString());
        }
    }

    /**
     * Creates a fresh card manager and reports the device token it returns, or the error message.
     */
    public void fetchDeviceToken(final String wv, Context context) {
        PLog.i(logTag, QRResult.iIIiIIIIii(""));
        SSCCardManager manager;
        try {
            // A creation failure reports its message and returns before any token request.
            manager = cardManager = new SSCCardManager(context);
        } catch (SSCException e) {
            Log.e(logTag, ContactId.decodeString(""));
            InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", e.getMessage());
            return;
        }
        manager.getDeviceToken(new OnCompleteListener<String>() {
            @Override
            public void onComplete(String token, Exception e) {
                // Checked first, so an empty or null token is reported as is even when an error
                // was also passed. For example, token "" with an error reports "", not the error
                // message.
                if (TextUtils.isEmpty(token)) {
                    InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", token);
                    return;
                }
                // Reached only with a non-empty token; an error then reports its message instead
                // of the token.
                if (e != null) {
                    PLog.d(logTag, Searcher.decryptString("") + e);
                    InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", e.getMessage());
                    return;
                }
                PLog.d(logTag, RequestData.decodeString(""));
                InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", token);
            }
        });
    }

    /**
     * Reads a PIN from jsonData and confirms it through DOtpConnectionDelegate, reporting the
     * result or an error text.
     */
    public void requestPinConfirm(String jsonData, final String wv, Context context) {
        PLog.i(logTag, QRResult.iIIiIIIIii(""));

        String pin;

        // A parse failure leaves the PIN null, and the confirmation is still requested.
        try {
            pin = parseJsonResponse(jsonData, responseKeys_3).optString("");
        } catch (JSONException e) {
            Log.e(logTag, ContactId.decodeString(""));
            pin = null;
        }

        PLog.i(logTag, QRResult.iIIiIIIIii(""));
        // Errors use the same order as the other delegate requests: failCount of 5 or more first,
        // then code 1001, then the rest.
        DOtpConnectionDelegate.requestPinConfirm(pin, new DOtpConnectionDelegate.RequestPinConfirmCallback() {
            @Override
            public void onResult(Object result, Exception e) {
                SSCException e0 = (SSCException) e;
                PLog.i(logTag, ContactId.decodeString(""));
                PLog.i(logTag, DynamicResource.decodeString("") + result);
                PLog.i(logTag, ContactId.decodeString("") + e);

                if (e != null) {
                    PLog.i(logTag, DynamicResource.decodeString("") + e0.getCode() + "" + e0.getMessage());
                    String message = DOtpMessage.buildMessage("" + e0.getCode(), e0.getMessage());
                    // The fail-count branch reports the code and count and returns, so the 1001
                    // check is not reached. For example, code 1001 with failCount 6 is reported
                    // here.
                    if (e0.getFailCount() >= 5) { //실패 횟수 초과
                        PLog.i(logTag, ContactId.decodeString("") + e0.getCode() + DynamicResource.decodeString("") + e0.getFailCount() + ContactId.decodeString(""));
                        InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", DynamicResource.decodeString("") + e0.getCode() + ContactId.decodeString("") + e0.getFailCount() + DynamicResource.decodeString(""));
                        return;
                    } else if (e0.getCode() == 1001) {
                        PLog.i(logTag, ContactId.decodeString("") + e0.getCode() + DynamicResource.decodeString("") + e0.getCode() + ContactId.decodeString("") + message);
                        InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", DynamicResource.decodeString("") + e0.getCode() + ContactId.decodeString("") + e0.getCode() + DynamicResource.decodeString("") + message);
                    } else {
                        PLog.i(logTag, ContactId.decodeString("") + e0.getCode() + DynamicResource.decodeString("") + message);
                        InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", ContactId.decodeString("") + e0.getCode() + DynamicResource.decodeString("") + e0.getCode() + ContactId.decodeString("") + message);
                    }

                } else {
                    PLog.i(logTag, DynamicResource.decodeString(""));
                    // Success reports result.toString().
                    InterfaceManager.getInstance().loadViewBitmapUrl(wv, "", "", result.toString());
                }
            }
        });
    }

    /**
     * Thread that resets regCode to the empty value and sends it for confirmation through
     * serverManager, logging the outcome under its own threadTag.
     */
    private class ExampleThread extends Thread {
        private static final String threadTag = "";

        @Override
        public void run() {
            PLog.i(threadTag, SmartAuthLogin.decodeString(""));
            // Goes through the static accessors with the outer instance, so the singleton's shared
            // regCode is changed.
            setRegCode(DOtpRegistOffline.this, null);
            setRegCode(DOtpRegistOffline.this, "");
            PLog.i(threadTag, Searcher.decryptString(""));
            // Reads the code back through getRegCode, so the request sends the value set just
            // above.
            DOtpConnectionDelegate.serverManager.requestRegCodeConfirm(getRegCode(DOtpRegistOffline.this), new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Void result, Exception e) {
                    SSCException e0 = (SSCException) e;
                    PLog.i(threadTag, FingerManagerNative.decodeText((Object) ""));
                    PLog.i(threadTag, ContactData.decodeString("") + result);
                    PLog.i(threadTag, FingerManagerNative.decodeText((Object) "") + e);

                    if (e != null) {
                        PLog.i(threadTag, ContactData.decodeString("") + e0.getCode() + "" + e0.getMessage());

                        String message = DOtpMessage.buildMessage("" + e0.getCode(), e0.getMessage());
                        // Mirrors confirmRegCode: failCount of 5 or more returns first, then code
                        // 1001 and other codes are logged, and no branch reports to
                        // loadViewBitmapUrl.
                        if (e0.getFailCount() >= 5) { //실패 횟수 초과
                            PLog.i(threadTag, FingerManagerNative.decodeText((Object) "") + e0.getCode() + ContactData.decodeString("") + e0.getFailCount() + FingerManagerNative.decodeText((Object) ""));
                            return;
                        } else if (e0.getCode() == 1001) {
                            PLog.i(threadTag, ContactData.decodeString("") + e0.getCode() + FingerManagerNative.decodeText((Object) "") + e0.getCode() + ContactData.decodeString("") + message);
                        } else {
                            PLog.i(threadTag, FingerManagerNative.decodeText((Object) "") + e0.getCode() + ContactData.decodeString("") + message);
                        }

                    } else { //성공

                        PLog.i(threadTag, FingerManagerNative.decodeText((Object) ""));

                    }
                }
            });

        }

        public ExampleThread() {
        }
    }
}
