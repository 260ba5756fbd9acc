/*
 * Connects a web layer's authentication requests to a card SDK and a server delegate, and answers
 * most of them asynchronously through InterfaceManager.getInstance().loadViewBitmapUrl, keyed by
 * the caller's callbackId. Parameters arrive as JSON strings parsed by the inherited
 * parseJsonObject, and the work is passed to DOtpConnectionDelegate, its serverManager or an
 * SSCCardManager. All callers share one instance from getInstance, so cardManager, deviceToken,
 * regCode, context and the static hashAppUniq carry over between calls. prepareAuth runs the
 * startup chain: connect, set the keypad session key, check card status, create the card manager,
 * fetch the device token, then read hashAppUniq, which requestAuth later sends. The error handlers
 * that report back all follow one pattern: a fail count of five or more is reported on its own,
 * and otherwise the code and a message from DOtpMessage.buildMessage are sent.
 */
package com.welsarex.psf.sdsi.nativeex.dotp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactData;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactId;
import com.welsarex.psf.sdsi.nativeex.daummap.DynamicResource;
import com.welsarex.psf.sdsi.nativeex.daummap.Item;
import com.welsarex.psf.sdsi.nativeex.daummap.MapApiConst;
import com.welsarex.psf.sdsi.nativeex.daummap.Searcher;
import com.welsarex.psf.sdsi.nativeex.dotp.auth.DOtpAuthNum;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FidoManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManager;
import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManagerNative;
import com.welsarex.psf.sdsi.nativeex.keypad.RaonKeypad;
import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;
import com.welsarex.psf.sdsi.nativeex.network.Const;
import com.welsarex.psf.sdsi.nativeex.network.HttpConnections;
import com.welsarex.psf.sdsi.nativeex.ucpid.util.ErrorResultParse;
import com.welsarex.psf.sdsi.nativeex.util.PrefUtil;
import com.nortevia.xecure.certshare.XCSExportCertificate;
import com.nortevia.xecure.certshare.qrcode.qradapter.QRResult;

import kr.or.alvivik.ssc.SSCException;
import kr.or.alvivik.ssc.callback.OnCompleteListener;
import kr.or.alvivik.ssc.manager.SSCCardManager;
import kr.or.alvivik.ssc.vo.SSCKftcServerSession;

import m.client.android.library.core.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton bridge object. Its methods return at once, and each result arrives later in a callback
 * that may run after other calls have replaced the shared fields.
 */
public class DOtpAuth extends NativeBase {

    /**
     * Key constants are passed to parseJsonObject only through the regKeys, pinKeys and tranKeys
     * arrays below.
     */
    private static final String emptyKeyOne = "";
    private static final String emptyKeyTwo = "";
    private static final String emptyKeyThree = "";
    private static final String emptyKeyFour = "";
    private static final String emptyKeyFive = "";
    private static final String emptyKeySix = "";
    private static final String emptyKeySeven = "";
    private static final String emptyKeyEight = "";
    /**
     * The anonymous callbacks read this tag through getLogTag.
     */
    private static final String logTag = "";

    /**
     * Static, so it outlives any single call. It is set when prepareAuth finishes its chain
     * successfully and is read by requestAuth. requestTranAuthNum and requestTranInfoFromJson
     * declare locals of the same name, so they use the value from their JSON, not this field.
     */
    public static String hashAppUniq = "";
    /**
     * It starts as an empty string, so getDeviceToken(...).isEmpty() in the PIN callbacks works
     * before any token has been stored. The getDeviceToken listeners overwrite it through
     * setDeviceToken.
     */
    private String deviceToken = "";
    private String pendingToken = "";
    /**
     * requestCardStatus and confirmRegCode clear this field, and confirmRegCode then sends its
     * value to the server.
     */
    private String regCode = "";

    /**
     * regKeys is used by requestPinRegistration, pinKeys by requestAuth, requestPinConfirm and
     * confirmPin, and tranKeys by requestTranAuthNum and requestTranInfoFromJson.
     */
    private static final String[] regKeys = { emptyKeyOne, emptyKeyTwo };
    private static final String[] pinKeys = { emptyKeyThree };
    private static final String[] tranKeys = { emptyKeyFour, emptyKeyFive };

    /**
     * Set by prepareAuth so that its nested callback can build the card manager from
     * DOtpAuth.this.context after the method has returned.
     */
    public Context context;
    /**
     * Each of prepareAuth, initCardManager, initAndGetHashAppUniq and processCardToken replaces
     * this field with a new manager. The PIN callbacks use whichever instance is current at that
     * moment, and they catch the NullPointerException raised when none has been created yet.
     */
    public SSCCardManager cardManager;


    /**
     * Each stage starts only from the success callback of the stage before it. Any failure sends a
     * message to callbackId and ends the chain. A full success sends hashAppUniq as the result.
     */
    public void prepareAuth(final String callbackId ,Context context) {
        PLog.i(logTag, PrefUtil.decodeString(""));
        PLog.i(logTag, XCSExportCertificate.iIIiIIIIii(""));
        // This must happen before connect, because the card-status callback creates SSCCardManager
        // from this field and not from the parameter.
        this.context = context;
        // If the connection fails, onError passes the message s unchanged to the caller, and no
        // later stage runs.
        DOtpConnectionDelegate.connect(context, new DOtpConnectionDelegate.ConnectCallback() {
            @Override
            public void onSuccess(SSCKftcServerSession session) {
                PLog.i(getLogTag(), PinPatternManagerNative.decodeString(""));
                /*
                 *  RaonKeypad 에 Session 의 KeyPad 암호 키 셋팅.
                 */
                RaonKeypad.setSessionKey(session.getKeypadCipherKey());

                // The key is set on the line above, so these log lines read it back and print its
                // length as a check.
                PLog.i(getLogTag(), Searcher.decodeString("") + RaonKeypad.getSessionKey().length);
                PLog.i(getLogTag(), PinPatternManagerNative.decodeString("") + RaonKeypad.getSessionKey().length);

                PLog.i(getLogTag(), Searcher.decodeString(""));

                // The card status is requested only after the session exists, because this call
                // sits inside the connect success callback.
                DOtpConnectionDelegate.requestCardStatus(new DOtpConnectionDelegate.RequestCardStatusCallback() {
                    @Override
                    public void onResult(Object o, Exception e) {
                        // When e is null the cast yields null, and exception is used only inside
                        // the e != null branch below. The same holds in every callback of this
                        // class.
                        final SSCException exception = (SSCException) e;
                        PLog.i(getLogTag(), FingerManagerNative.decodeString((Object) ""));
                        PLog.i(getLogTag(), ErrorResultParse.decodeString("") + o);
                        PLog.i(getLogTag(), FingerManagerNative.decodeString((Object) "") + e);
                        if (e != null) {
                            PLog.i(getLogTag(), ErrorResultParse.decodeString("") + exception.getCode() + "" + exception.getMessage());
                            // The message is built before the fail-count check, but only the two
                            // code branches use it.
                            String result = DOtpMessage.buildMessage(exception.getCode() + "", exception.getMessage());

                            // A fail count of five or more is reported on its own and the callback
                            // returns. For example, failCount 5 with code 1001 takes this branch,
                            // while failCount 4 with code 1001 falls through to the code check.
                            if (exception.getFailCount() >= 5) {
                                PLog.i(getLogTag(), FingerManagerNative.decodeString((Object) "") + exception.getCode() + ErrorResultParse.decodeString("") + exception.getFailCount() + FingerManagerNative.decodeString((Object) ""));
                                InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", ErrorResultParse.decodeString("") + exception.getCode() + FingerManagerNative.decodeString((Object) "") + exception.getFailCount() + ErrorResultParse.decodeString(""));
                                return;
                            }
                            // Both branches send the code twice followed by result. They differ
                            // only in the text pieces from decodeString placed around those
                            // values.
                            if (exception.getCode() == 1001) {
                                PLog.i(getLogTag(), FingerManagerNative.decodeString((Object) "") + exception.getCode() + ErrorResultParse.decodeString("") + exception.getCode() + FingerManagerNative.decodeString((Object) "") + result);
                                InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", ErrorResultParse.decodeString("") + exception.getCode() + FingerManagerNative.decodeString((Object) "") + exception.getCode() + ErrorResultParse.decodeString("") + result);

                            } else {
                                PLog.i(getLogTag(), FingerManagerNative.decodeString((Object) "") + exception.getCode() + ErrorResultParse.decodeString("") + result);
                                InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", FingerManagerNative.decodeString((Object) "") + exception.getCode() + ErrorResultParse.decodeString("") + exception.getCode() + FingerManagerNative.decodeString((Object) "") + result);
                            }
                        } else {
                            PLog.i(getLogTag(), ErrorResultParse.decodeString(""));
                            PLog.i(getLogTag(), FingerManagerNative.decodeString((Object) ""));
                            try {
                                // A manager that cannot be constructed ends the chain before any
                                // token request. Only its message is sent to the caller.
                                cardManager = new SSCCardManager(DOtpAuth.this.context);
                            } catch (SSCException ce) {
                                InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", ce.getMessage());
                                return;
                            }
                            // The token arrives asynchronously. The hashAppUniq lookup is nested
                            // inside this listener so that it runs only after the token request
                            // completes.
                            cardManager.getDeviceToken(new OnCompleteListener<String>() {
                                @Override
                                public void onComplete(String deviceToken, Exception exception) {
                                    // The token is stored before the exception check, so a failed
                                    // fetch still overwrites deviceToken with whatever value was
                                    // delivered.
                                    setDeviceToken(DOtpAuth.this, deviceToken);
                                    if (exception == null) {
                                        try {
                                            /*
                                                hashAppUniq 구하기.
                                             */
                                            hashAppUniq = DOtpConnectionDelegate.serverManager.getHashAppUniq();
                                            InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", hashAppUniq );
                                        } catch (SSCException e) {
                                            Log.e(getLogTag(), DynamicResource.decodeString(""));
                                            InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", e.getMessage());
                                        }
                                    } else {
                                        InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", exception.getMessage());
                                    }
                                }
                            });
                        }


                    }
                    @Override
                    public void onError(String s) {
                        PLog.i(getLogTag(), ErrorResultParse.decodeString(""));
                        InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", s);
                    }
                });
            }

            @Override
            public void onError(String s) {
                PLog.i(getLogTag(), PinPatternManagerNative.decodeString(""));
                InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", s);
            }
        });
    }

    /**
     * Reads a token from param1 using pinKeys. It asks for the transaction info and then, only if
     * that succeeds, for the transaction auth number, and sends the second result to the caller.
     * Both requests use the static hashAppUniq, which is still its initial empty string if
     * prepareAuth has not succeeded. Unlike requestTranAuthNum, a JSON parse failure here reports
     * the error and stops.
     */
    public void requestAuth(final String param1  ,final String callbackId ,Context context) {

        PLog.i(logTag, PrefUtil.decodeString(""));

        // The variable is final so that both nested callbacks can capture it. It is assigned only
        // inside the try, and the catch returns, so it is always definitely assigned when used.
        final String token;
        try {
            JSONObject param = parseJsonObject(param1, pinKeys);

            /*
                tranResInfo 정보를 요청하기 위해 필요한 값들을 셋팅.
             */
            token = param.optString("");

        } catch (JSONException e) {
            Log.e(logTag, XCSExportCertificate.iIIiIIIIii(""));
            InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", PrefUtil.decodeString("") + e.getMessage());
            return;
        }

        PLog.i(logTag, XCSExportCertificate.iIIiIIIIii(""));

        // This request's success result o is only logged. Its success serves just as the gate for
        // the auth-number request.
        DOtpConnectionDelegate.requestTranInfo(hashAppUniq, token, new DOtpConnectionDelegate.RequestTranInfoCallback() {
            @Override
            public void onResult(Object o, Exception e) {
                final SSCException exception = (SSCException) e;
                PLog.i(getLogTag(), ContactId.decodeString(""));
                PLog.i(getLogTag(), ErrorResultParse.decodeString("") + o);
                PLog.i(getLogTag(), ContactId.decodeString("") + e);
                if (e != null) {
                    PLog.i(getLogTag(), ErrorResultParse.decodeString("") + exception.getCode() + "" + exception.getMessage());
                    String result = DOtpMessage.buildMessage(exception.getCode() + "", exception.getMessage());
                    if (exception.getFailCount() >= 5) {
                        PLog.i(getLogTag(), ContactId.decodeString("") + exception.getCode() + ErrorResultParse.decodeString("") + exception.getFailCount() + ContactId.decodeString(""));
                        InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", ErrorResultParse.decodeString("") + exception.getCode() + ContactId.decodeString("") + exception.getFailCount() + ErrorResultParse.decodeString(""));
                        return;
                    }

                    if (exception.getCode() == 1001) {
                        PLog.i(getLogTag(), ContactId.decodeString("") + exception.getCode() + ErrorResultParse.decodeString("") + exception.getCode() + ContactId.decodeString("") + result);
                        InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", ErrorResultParse.decodeString("") + exception.getCode() + ContactId.decodeString("") + exception.getCode() + ErrorResultParse.decodeString("") + result);
                    } else {
                        PLog.i(getLogTag(), ContactId.decodeString("") + exception.getCode() + ErrorResultParse.decodeString("") + result);
                        InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", ContactId.decodeString("") + exception.getCode() + ErrorResultParse.decodeString("") + exception.getCode() + ContactId.decodeString("") + result);
                    }
                } else {
                    PLog.i(getLogTag(), ErrorResultParse.decodeString(""));

                    PLog.i(getLogTag(), ContactId.decodeString(""));

                    // The arguments are passed in the order hashAppUniq, token, the same order as
                    // in requestTranInfo above.
                    DOtpConnectionDelegate.requestTranAuthNum(hashAppUniq, token, new DOtpConnectionDelegate.RequestTranAuthNumCallback() {
                        @Override
                        public void onResult(Object o, Exception e) {
                            final SSCException exception = (SSCException) e;
                            PLog.i(getLogTag(), DynamicResource.decodeString(""));

                            PLog.i(getLogTag(), InterfaceManager.decodeString("") + o);

                            PLog.i(getLogTag(), DynamicResource.decodeString("") + e);

                            if (e != null) {
                                PLog.i(getLogTag(), InterfaceManager.decodeString("") + exception.getCode() + "" + exception.getMessage());
                                String result = DOtpMessage.buildMessage(exception.getCode() + "", exception.getMessage());
                                // Same rule as the other handlers: at five or more failures only
                                // the code and count are reported.
                                if (exception.getFailCount() >= 5) {
                                    PLog.i(getLogTag(), DynamicResource.decodeString("") + exception.getCode() + InterfaceManager.decodeString("") + exception.getFailCount() + DynamicResource.decodeString(""));
                                    InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", InterfaceManager.decodeString("") + exception.getCode() + DynamicResource.decodeString("") + exception.getFailCount() + InterfaceManager.decodeString(""));
                                    return;
                                }
                                if (exception.getCode() == 1001) {
                                    PLog.i(getLogTag(), DynamicResource.decodeString("") + exception.getCode() + InterfaceManager.decodeString("") + exception.getCode() + DynamicResource.decodeString("") + result);
                                    InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", InterfaceManager.decodeString("") + exception.getCode() + DynamicResource.decodeString("") + exception.getCode() + InterfaceManager.decodeString("") + result);
                                } else {
                                    PLog.i(getLogTag(), DynamicResource.decodeString("") + exception.getCode() + InterfaceManager.decodeString("") + result);
                                    InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", DynamicResource.decodeString("") + exception.getCode() + InterfaceManager.decodeString("") + exception.getCode() + DynamicResource.decodeString("") + result);
                                }
                            } else {
                                PLog.i(getLogTag(), InterfaceManager.decodeString(""));
                                // On success the result object's toString is the whole reply to
                                // the caller.
                                InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", o.toString());
                            }
                        }
                    });
                }

            }
        });

    }


    /**
     * Holder idiom. The instance is created when this nested class is first initialized, which
     * happens on the first getInstance call. The JVM's class initialization guarantees that this
     * happens once, even across threads.
     */
    private static class InnerInstanceClazz {
        private final static DOtpAuth instance = new DOtpAuth();

        public static DOtpAuth getInstance() {
            return InnerInstanceClazz.instance;
        }
    }


    /**
     * The constructor is private, so getInstance is the only way to reach an instance.
     */
    private DOtpAuth() {
    }

    /**
     * getInstance로 싱글톤 만들어서 보내기
     */
    public static DOtpAuth getInstance() {
        PLog.i(logTag, XCSExportCertificate.iIIiIIIIii(""));
        return InnerInstanceClazz.getInstance();
    }

    /**
     * The anonymous callback classes use this accessor to reach the tag.
     */
    public static String getLogTag() {
        return logTag;
    }

    /**
     * Static accessors that take the instance explicitly. The callbacks pass DOtpAuth.this.
     */
    public static String getDeviceToken(DOtpAuth dOtpAuth) {
        return dOtpAuth.deviceToken;
    }

    /**
     * Returns the value it stored, so the call can be chained.
     */
    public static String setDeviceToken(DOtpAuth dOtpAuth, String deviceToken) {
        dOtpAuth.deviceToken = deviceToken;
        return deviceToken;
    }

    /**
     * Replaces cardManager and returns the device token, without storing it in deviceToken. A null
     * or empty token is checked first and sent as is, even if an exception came with it. Only a
     * non-empty token is then checked for an exception. For example, token "" with an error sends
     * "", while token "abc" with an error sends the error message.
     */
    public void initCardManager(final String callbackId, Context context) {
        PLog.i(logTag, PrefUtil.decodeString(""));
        try {
            cardManager = new SSCCardManager(context);
        } catch (SSCException e) {
            Log.e(logTag, XCSExportCertificate.iIIiIIIIii(""));
            InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", e.getMessage());
            return;
        }
        cardManager.getDeviceToken(new OnCompleteListener<String>() {
            @Override
            public void onComplete(String deviceToken, Exception exception) {
                if (TextUtils.isEmpty(deviceToken)) {
                    InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", deviceToken);
                } else {
                    if (exception != null) {
                        PLog.d(getLogTag(), ErrorResultParse.decodeString("") + exception);
                        InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", exception.getMessage());
                        return;
                    }
                    PLog.d(getLogTag(), ContactData.decodeString("") + deviceToken);
                    InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", deviceToken);
                }
            }
        });
    }

    /**
     * The card manager is created only as a precondition. The hash comes synchronously from
     * DOtpConnectionDelegate.serverManager and goes to the caller without being stored in the
     * static hashAppUniq.
     */
    public void initAndGetHashAppUniq(String callbackId, Context context) {
        PLog.i(logTag, PrefUtil.decodeString(""));
        try {
            cardManager = new SSCCardManager(context);
        } catch (SSCException e) {
            Log.e(logTag, XCSExportCertificate.iIIiIIIIii(""));
            InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", e.getMessage());
            return;
        }
        try {
            String str = DOtpConnectionDelegate.serverManager.getHashAppUniq();
            InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", str );
        } catch (SSCException e) {
            Log.e(logTag, PrefUtil.decodeString(""));
            InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", e.getMessage());
        }
    }

    /**
     * Takes a transaction token and hashAppUniq from JSON using tranKeys, and sends the
     * auth-number result to the caller. A parse failure is only logged, and the request still goes
     * out with whatever values are still null.
     */
    public void requestTranAuthNum(String param1,final String callbackId, Context context) {
        PLog.i(logTag, PrefUtil.decodeString(""));
        // This local shadows the static field, so only the JSON value is sent.
        String hashAppUniq = null;
        String tran_token = null;
        try {
            JSONObject param = parseJsonObject(param1, tranKeys);
            tran_token = param.optString("");
            hashAppUniq = param.optString("");
        } catch (JSONException e) {
            Log.e(logTag, XCSExportCertificate.iIIiIIIIii(""));
        }
        PLog.i(logTag, PrefUtil.decodeString(""));

        // The arguments are passed in the order tran_token, hashAppUniq.
        DOtpConnectionDelegate.requestTranAuthNum(tran_token, hashAppUniq, new DOtpConnectionDelegate.RequestTranAuthNumCallback() {
            @Override
            public void onResult(Object o, Exception e) {
                final SSCException exception = (SSCException) e;
                PLog.i(getLogTag(), FingerManagerNative.decodeString((Object) ""));

                PLog.i(getLogTag(), InterfaceManager.decodeString("") + o);

                PLog.i(getLogTag(), FingerManagerNative.decodeString((Object) "") + e);

                if (e != null) {
                    PLog.i(getLogTag(), InterfaceManager.decodeString("") + exception.getCode() + "" + exception.getMessage());
                    String result = DOtpMessage.buildMessage(exception.getCode() + "", exception.getMessage());
                    // Same rule as the other handlers: at five or more failures only the code and
                    // count are reported.
                    if (exception.getFailCount() >= 5) {
                        PLog.i(getLogTag(), FingerManagerNative.decodeString((Object) "") + exception.getCode() + InterfaceManager.decodeString("") + exception.getFailCount() + FingerManagerNative.decodeString((Object) ""));
                        InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", InterfaceManager.decodeString("") + exception.getCode() + FingerManagerNative.decodeString((Object) "") + exception.getFailCount() + InterfaceManager.decodeString(""));
                        return;
                    }
                    if (exception.getCode() == 1001) {
                        PLog.i(getLogTag(), FingerManagerNative.decodeString((Object) "") + exception.getCode() + InterfaceManager.decodeString("") + exception.getCode() + FingerManagerNative.decodeString((Object) "") + result);
                        InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", InterfaceManager.decodeString("") + exception.getCode() + FingerManagerNative.decodeString((Object) "") + exception.getCode() + InterfaceManager.decodeString("") + result);
                    } else {
                        PLog.i(getLogTag(), FingerManagerNative.decodeString((Object) "") + exception.getCode() + InterfaceManager.decodeString("") + result);
                        InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", FingerManagerNative.decodeString((Object) "") + exception.getCode() + InterfaceManager.decodeString("") + exception.getCode() + FingerManagerNative.decodeString((Object) "") + result);
                    }
                } else {
                    PLog.i(getLogTag(), InterfaceManager.decodeString(""));
                    InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", o.toString());
                }
            }
        });
    }

    /**
     * Sends a PIN registration with action and reg_code read using regKeys. Nothing is sent to a
     * callback. Outcomes are only logged, and success also starts a device-token refresh. A JSON
     * failure leaves both values null, and the request is still sent.
     */
    public void requestPinRegistration(String param1, String pin, Context context) {
        PLog.i(logTag, PrefUtil.decodeString(""));
        PLog.i(logTag, XCSExportCertificate.iIIiIIIIii("") + param1);
        String action = null;
        String reg_code = null;
        try {
            JSONObject param = parseJsonObject(param1, regKeys);
            action = param.optString("");
            reg_code = param.optString("");
        } catch (JSONException e) {
            Log.e(logTag, PrefUtil.decodeString(""));
        }
        // This calls serverManager directly with an OnCompleteListener, not through a
        // DOtpConnectionDelegate wrapper.
        DOtpConnectionDelegate.serverManager.requestPinReg(action ,reg_code, new OnCompleteListener<String>() {
            @Override
            public void onComplete(String jsonResponse, Exception e) {
                final SSCException exception = (SSCException) e;
                PLog.i(getLogTag(), DynamicResource.decodeString(""));
                PLog.i(getLogTag(), FingerManagerNative.decodeString((Object) "") + jsonResponse);
                PLog.i(getLogTag(), DynamicResource.decodeString("") + e);
                if (e != null) {
                    String result = DOtpMessage.buildMessage(exception.getCode() + "", exception.getMessage());
                    if (exception.getCode() == 1001) {
                        PLog.i(getLogTag(), exception.getCode() + FingerManagerNative.decodeString((Object) "") + exception.getCode() + DynamicResource.decodeString("") + result);
                    } else {
                        PLog.i(getLogTag(), FingerManagerNative.decodeString((Object) "") + exception.getCode() + DynamicResource.decodeString("") + result);
                    }
                }
                else {
                    // cardManager is null until one of the init methods has run. The catch then
                    // turns the NullPointerException into a log line.
                    try {
                        /*
                            PIN 등록 성공 시 Device token 을 구한다.
                         */
                        cardManager.getDeviceToken(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(String deviceToken, Exception exception) {
                                // The token is stored whether or not the fetch failed. An
                                // exception is only logged.
                                setDeviceToken(DOtpAuth.this, deviceToken);
                                if (exception != null) {
                                    PLog.i(getLogTag(), DynamicResource.decodeString("") + exception.getMessage());
                                }
                            }
                        });
                    } catch (NullPointerException npe) {
                        PLog.i(getLogTag(), FingerManagerNative.decodeString((Object) ""));
                    }
                    // This reads the stored token right after starting the asynchronous fetch, so
                    // it shows the listener's value only if the listener has already run.
                    // Otherwise it shows the token from an earlier call.
                    if (getDeviceToken(DOtpAuth.this).isEmpty() == false) {
                        return;
                    }
                    PLog.i(getLogTag(), DynamicResource.decodeString(""));
                }
            }
        });
    }

    /**
     * Clears regCode and sends the card status result o.toString to the caller. Errors go through
     * the shared fail-count and code pattern.
     */
    public void requestCardStatus(final String callbackId, Context context) {
        PLog.i(logTag, XCSExportCertificate.iIIiIIIIii(""));
        regCode = null;

        PLog.i(logTag, PrefUtil.decodeString(""));

        /*
            카드 상태를 확인하는 함수
         */
        DOtpConnectionDelegate.requestCardStatus(new DOtpConnectionDelegate.RequestCardStatusCallback() {
            @Override
            public void onResult(Object o, Exception e) {
                final SSCException exception = (SSCException) e;
                PLog.i(getLogTag(), Const.decodeString(""));
                PLog.i(getLogTag(), Searcher.decodeString("") + o);
                PLog.i(getLogTag(), Const.decodeString("") + e);
                if (e != null) {
                    PLog.i(getLogTag(), Searcher.decodeString("") + exception.getCode() + "" + exception.getMessage());
                    String result = DOtpMessage.buildMessage(exception.getCode() + "", exception.getMessage());

                    // Same rule as the other handlers: at five or more failures only the code and
                    // count are reported.
                    if (exception.getFailCount() >= 5) {
                        PLog.i(getLogTag(), Const.decodeString("") + exception.getCode() + Searcher.decodeString("") + exception.getFailCount() + Const.decodeString(""));
                        InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", Searcher.decodeString("") + exception.getCode() + Const.decodeString("") + exception.getFailCount() + Searcher.decodeString(""));
                        return;
                    }
                    if (exception.getCode() == 1001) {
                        PLog.i(getLogTag(), Const.decodeString("") + exception.getCode() + Searcher.decodeString("") + exception.getCode() + Const.decodeString("") + result);
                        InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", Searcher.decodeString("") + exception.getCode() + Const.decodeString("") + exception.getCode() + Searcher.decodeString("") + result);
                    } else {
                        PLog.i(getLogTag(), Const.decodeString("") + exception.getCode() + Searcher.decodeString("") + result);
                        InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", Const.decodeString("") + exception.getCode() + Searcher.decodeString("") + exception.getCode() + Const.decodeString("") + result);
                    }
                }
                else {
                    PLog.i(getLogTag(), Searcher.decodeString(""));
                    InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", o.toString());
                }
            }

            @Override
            public void onError(String s) {

            }
        });
    }

    /**
     * Reads hashAppUniq and a transaction auth token using tranKeys, requests the transaction
     * info, and sends o.toString or a coded error to the caller. A JSON failure is only logged and
     * leaves both values null for the request.
     */
    public void requestTranInfoFromJson(String data ,final String callbackId, Context context) {

        PLog.i(logTag, XCSExportCertificate.iIIiIIIIii(""));
        // This local shadows the static hashAppUniq, so only the parsed value is used.
        String hashAppUniq = null;
        String tran_auth_token = null;
        try {
            JSONObject param = parseJsonObject(data, tranKeys);
            hashAppUniq = param.optString("");
            tran_auth_token = param.optString("");

        } catch (JSONException e) {
            Log.e(logTag, PrefUtil.decodeString(""));
        }


        PLog.i(logTag, XCSExportCertificate.iIIiIIIIii(""));

        DOtpConnectionDelegate.requestTranInfo(hashAppUniq, tran_auth_token, new DOtpConnectionDelegate.RequestTranInfoCallback() {
            @Override
            public void onResult(Object o, Exception e) {
                final SSCException exception = (SSCException) e;
                PLog.i(getLogTag(), FidoManagerNative.decodeString((Object) ""));
                PLog.i(getLogTag(), Item.decodeString("") + o);
                PLog.i(getLogTag(), FidoManagerNative.decodeString((Object) "") + e);
                if (e != null) {
                    PLog.i(getLogTag(), Item.decodeString("") + exception.getCode() + "" + exception.getMessage());
                    String result = DOtpMessage.buildMessage(exception.getCode() + "", exception.getMessage());
                    // Same rule as the other handlers: at five or more failures only the code and
                    // count are reported.
                    if (exception.getFailCount() >= 5) {
                        PLog.i(getLogTag(), FidoManagerNative.decodeString((Object) "") + exception.getCode() + Item.decodeString("") + exception.getFailCount() + FidoManagerNative.decodeString((Object) ""));
                        InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", Item.decodeString("") + exception.getCode() + FidoManagerNative.decodeString((Object) "") + exception.getFailCount() + Item.decodeString(""));
                        return;
                    }

                    if (exception.getCode() == 1001) {
                        PLog.i(getLogTag(), FidoManagerNative.decodeString((Object) "") + exception.getCode() + Item.decodeString("") + exception.getCode() + FidoManagerNative.decodeString((Object) "") + result);
                        InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", Item.decodeString("") + exception.getCode() + FidoManagerNative.decodeString((Object) "") + exception.getCode() + Item.decodeString("") + result);
                    } else {
                        PLog.i(getLogTag(), FidoManagerNative.decodeString((Object) "") + exception.getCode() + Item.decodeString("") + result);
                        InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", FidoManagerNative.decodeString((Object) "") + exception.getCode() + Item.decodeString("") + exception.getCode() + FidoManagerNative.decodeString((Object) "") + result);
                    }
                } else {
                    PLog.i(getLogTag(), Item.decodeString(""));
                    InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", o.toString());
                }

            }
        });
    }

    /**
     * The first argument is the callback id here. The method creates a new card manager and hands
     * url to processCardToken synchronously. Success is reported as an empty string, and either
     * failure as the exception message.
     */
    public void processCardToken(String param,final Context context , String url) {

        PLog.i(logTag, XCSExportCertificate.iIIiIIIIii(""));
        PLog.d(logTag, PrefUtil.decodeString("") + url);
        try {
            cardManager = new SSCCardManager(context);
        } catch (SSCException e) {
            Log.e(logTag, XCSExportCertificate.iIIiIIIIii(""));
            InterfaceManager.getInstance().loadViewBitmapUrl(param, "", "", e.getMessage());
            return;
        }
        try {
            cardManager.processCardToken(url);
            InterfaceManager.getInstance().loadViewBitmapUrl(param, "", "", "");
        } catch (SSCException e) {
            Log.e(logTag, PrefUtil.decodeString(""));
            InterfaceManager.getInstance().loadViewBitmapUrl(param, "", "", e.getMessage().toString());
        }

    }

    /**
     * Sends regCode after resetting it. The Void result carries no data. Only onError and success
     * reach the caller. Errors from onResult, including the fail-count case, are only logged.
     */
    public void confirmRegCode(final String callbackId, Context context) {
        PLog.i(logTag, PrefUtil.decodeString(""));
        regCode = null;
        regCode = "";

        PLog.i(logTag, XCSExportCertificate.iIIiIIIIii(""));

        DOtpConnectionDelegate.requestRegCodeConfirm(regCode, new DOtpConnectionDelegate.RegCodeConfirmCallback() {
            /*
                reg code 확인 결과는 Void 로 전달되므로 성공 시 빈 데이터로 응답한다.
             */
            @Override
            public void onResult(Void aVoid, Exception e) {
                final SSCException exception = (SSCException) e;
                PLog.i(getLogTag(), HttpConnections.decodeString((Object) ""));
                PLog.i(getLogTag(), PinPatternManagerNative.decodeString("") + aVoid);
                PLog.i(getLogTag(), HttpConnections.decodeString((Object) "") + e);
                if (e != null) {
                    PLog.i(getLogTag(), PinPatternManagerNative.decodeString("") + exception.getCode() + "" + exception.getMessage());
                    String result = DOtpMessage.buildMessage(exception.getCode() + "", exception.getMessage());

                    // Here the fail-count branch returns after logging alone, so the caller gets
                    // no reply for this case.
                    if (exception.getFailCount() >= 5) {
                        PLog.i(getLogTag(), HttpConnections.decodeString((Object) "") + exception.getCode() + PinPatternManagerNative.decodeString("") + exception.getFailCount() + HttpConnections.decodeString((Object) ""));
                        return;
                    }
                    if (exception.getCode() == 1001) {
                        PLog.i(getLogTag(), PinPatternManagerNative.decodeString("") + exception.getCode() + HttpConnections.decodeString((Object) "") + exception.getCode() + PinPatternManagerNative.decodeString("") + result);
                    } else {
                        PLog.i(getLogTag(), HttpConnections.decodeString((Object) "") + exception.getCode() + PinPatternManagerNative.decodeString("") + result);
                    }
                }
                else {
                    PLog.i(getLogTag(), HttpConnections.decodeString((Object) ""));
                    InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", "");
                }
            }

            @Override
            public void onError(String s) {
                PLog.i(getLogTag(), PinPatternManagerNative.decodeString(""));
                InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", s);
            }
        });
    }

    /**
     * Sends the PIN read using pinKeys to serverManager.requestPinConfirm. A parse failure sends
     * null instead. Results are only logged, and callbackId is never used. Success starts the same
     * device-token refresh as requestPinRegistration.
     */
    public void requestPinConfirm(String params,final String callbackId, Context context) {
        PLog.i(logTag, XCSExportCertificate.iIIiIIIIii(""));
        PLog.i(logTag, PrefUtil.decodeString(""));
        String pin;
        try {
            JSONObject param = parseJsonObject(params, pinKeys);
            pin = param.optString("");
        } catch (JSONException e) {
            Log.e(logTag, XCSExportCertificate.iIIiIIIIii(""));
            pin = null;
        }
        DOtpConnectionDelegate.serverManager.requestPinConfirm(pin, new OnCompleteListener<String>() {
            @Override
            public void onComplete(String jsonResponse, Exception e) {
                final SSCException exception = (SSCException) e;
                PLog.i(getLogTag(), PinPatternManager.decodeString(""));

                PLog.i(getLogTag(), MapApiConst.decodeString("") + jsonResponse);
                PLog.i(getLogTag(), PinPatternManager.decodeString("") + e);
                if (e != null) {
                    String result = DOtpMessage.buildMessage(exception.getCode() + "", exception.getMessage());
                    if (exception.getCode() == 1001) {
                        PLog.i(getLogTag(), exception.getCode() + MapApiConst.decodeString("") + exception.getCode() + PinPatternManager.decodeString("") + result);
                    } else {
                        PLog.i(getLogTag(), MapApiConst.decodeString("") + exception.getCode() + PinPatternManager.decodeString("") + result);
                    }
                }
                else {
                    // cardManager is null until one of the init methods has run. The catch then
                    // turns the NullPointerException into a log line.
                    try {
                        /*
                            PIN 확인 성공 시 Device token 을 구한다.
                         */

                        cardManager.getDeviceToken(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(String deviceToken, Exception exception) {
                                setDeviceToken(DOtpAuth.this, deviceToken);
                                if (exception != null) {
                                    PLog.i(getLogTag(), MapApiConst.decodeString("") + exception.getMessage());
                                }
                            }
                        });
                    } catch (NullPointerException npe) {
                        PLog.i(getLogTag(), MapApiConst.decodeString(""));
                    }
                    // This sees the listener's token only if the asynchronous fetch has already
                    // finished. Otherwise it sees the previously stored value.
                    if (getDeviceToken(DOtpAuth.this).isEmpty() == false) {
                        return;
                    }
                    PLog.i(getLogTag(), PinPatternManager.decodeString(""));
                }
            }
        });
    }

    /**
     * Sends the value read using pinKeys to the DOtpConnectionDelegate wrapper, not to
     * serverManager as requestPinConfirm does. Unlike that method, this one reports success as
     * o.toString, and errors by fail count or code, to callbackId. A JSON failure sends null.
     */
    public void confirmPin(String data,final String callbackId, Context context) {
        PLog.i(logTag, XCSExportCertificate.iIIiIIIIii(""));


        String reg_code;
        try {
            JSONObject param = parseJsonObject(data, pinKeys);
            reg_code = param.optString("");


        } catch (JSONException e) {
            Log.e(logTag, PrefUtil.decodeString(""));
            reg_code = null;
        }


        PLog.i(logTag, XCSExportCertificate.iIIiIIIIii(""));

        DOtpConnectionDelegate.requestPinConfirm(reg_code, new DOtpConnectionDelegate.RequestPinConfirmCallback() {
            @Override
            public void onResult(Object o, Exception e) {
                final SSCException exception = (SSCException) e;
                PLog.i(getLogTag(), QRResult.iIIiIIIIii(""));
                PLog.i(getLogTag(), DOtpAuthNum.decodeString((Object) "") + o);
                PLog.i(getLogTag(), QRResult.iIIiIIIIii("") + e);
                if (e != null) {
                    PLog.i(getLogTag(), DOtpAuthNum.decodeString((Object) "") + exception.getCode() + "" + exception.getMessage());
                    String result = DOtpMessage.buildMessage(exception.getCode() + "", exception.getMessage());

                    // Same rule as the other handlers: at five or more failures only the code and
                    // count are reported.
                    if (exception.getFailCount() >= 5) {
                        PLog.i(getLogTag(), QRResult.iIIiIIIIii("") + exception.getCode() + DOtpAuthNum.decodeString((Object) "") + exception.getFailCount() + QRResult.iIIiIIIIii(""));
                        InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", DOtpAuthNum.decodeString((Object) "") + exception.getCode() + QRResult.iIIiIIIIii("") + exception.getFailCount() + DOtpAuthNum.decodeString((Object) ""));
                        return;
                    }
                    if (exception.getCode() == 1001) {
                        PLog.i(getLogTag(), QRResult.iIIiIIIIii("") + exception.getCode() + DOtpAuthNum.decodeString((Object) "") + exception.getCode() + QRResult.iIIiIIIIii("") + result);
                        InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", DOtpAuthNum.decodeString((Object) "") + exception.getCode() + QRResult.iIIiIIIIii("") + exception.getCode() + DOtpAuthNum.decodeString((Object) "") + result);
                    } else {
                        PLog.i(getLogTag(), QRResult.iIIiIIIIii("") + exception.getCode() + DOtpAuthNum.decodeString((Object) "") + result);
                        InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", QRResult.iIIiIIIIii("") + exception.getCode() + DOtpAuthNum.decodeString((Object) "") + exception.getCode() + QRResult.iIIiIIIIii("") + result);
                    }
                }
                else {
                    PLog.i(getLogTag(), DOtpAuthNum.decodeString((Object) ""));
                    InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, "", "", o.toString());
                }
            }
        });
    }
}
