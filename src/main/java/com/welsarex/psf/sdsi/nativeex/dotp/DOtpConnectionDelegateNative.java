/*
 * Connects the app to a card-authentication server through SSCKftcServerManager and runs each
 * server call (connection and status setup, PIN registration, registration-code confirmation, PIN
 * confirmation, transaction info and transaction auth number) as an AsyncTask whose outcome comes
 * back through OnResultListener. Each public static entry method builds a fresh delegate and
 * starts one inner task on it. All tasks share the static serverManager, which this file creates
 * only inside initManagers, reached from prepareAuth, so prepareAuth has to run before any other
 * request method. Status values gathered by prepareAuth are kept in static fields behind getters
 * and setters, and every failure is turned into text by buildErrorMessage before delivery.
 */
package com.welsarex.psf.sdsi.nativeex.dotp;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welsarex.psf.sdsi.nativeex.daummap.Item;
import com.welsarex.psf.sdsi.nativeex.daummap.MapApiConst;
import com.welsarex.psf.sdsi.nativeex.daummap.ViewToBitmap;
import com.welsarex.psf.sdsi.nativeex.dotp.auth.DOtpAuthNum;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManager;
import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManager;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.RequestData;
import com.welsarex.psf.sdsi.nativeex.keypad.RaonKeypad;
import com.welsarex.psf.sdsi.nativeex.network.Const;
import com.welsarex.psf.sdsi.nativeex.ucpid.util.ErrorResultParse;
import com.welsarex.psf.sdsi.nativeex.util.PrefUtil;
import com.nortevia.xecure.certshare.XCSImportCertificate;

import java.util.Locale;

import kr.or.alvivik.ssc.SSCException;
import kr.or.alvivik.ssc.callback.OnCompleteListener;
import kr.or.alvivik.ssc.manager.SSCCardManager;
import kr.or.alvivik.ssc.manager.SSCKftcServerManager;
import kr.or.alvivik.ssc.vo.SSCCardStatus;
import kr.or.alvivik.ssc.vo.SSCKftcServerSession;
import kr.or.alvivik.ssc.vo.SSCOptions;
import kr.or.alvivik.ssc.vo.SSCTranAuthNum;
import kr.or.alvivik.ssc.vo.SSCTranInfo;

import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.view.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are short-lived: each entry point creates one so that an inner, non-static task can
 * reach pin, pinRegCode, regCode, session and cardManager. The server manager and the status
 * values are static, so they survive across instances.
 */
public class DOtpConnectionDelegateNative {
    /**
     * Tag for every Log call in this class, exposed through getLogTag.
     */
    private static final String logTag = "";
    /**
     * Assigned by initManagers. TaskPrepareAuth builds its own local SSCCardManager when it reads
     * the serial number and device token, and does not use this field.
     */
    public SSCCardManager cardManager;
    /**
     * Static so that tasks started later from new delegate instances reuse the manager created
     * during prepareAuth. Each call to initManagers replaces it.
     */
    public static SSCKftcServerManager serverManager;
    /**
     * Session handed back by connect in TaskPrepareAuth. Its keypad cipher key is passed on to
     * RaonKeypad.
     */
    public SSCKftcServerSession session;

    /**
     * Passed as the second and third arguments of the SSCKftcServerManager constructor. Both are
     * fixed by the constructor of this class.
     */
    public final String tagA;
    public final String tagB;
    /**
     * pin and pinRegCode are written by the requestPinRegTaskConnect constructor and read by its
     * doInBackground. They sit on the outer instance rather than in task fields.
     */
    public String pin;
    public String pinRegCode;
    /**
     * Written by the requestRegCodeConfirmTaskConnect constructor and read by that task's
     * doInBackground when it calls requestRegCodeConfirm.
     */
    public String regCode;

    /**
     * Process-wide values shared by all delegate instances. TaskPrepareAuth fills the status,
     * hash, serial and device-token fields. The PIN-related fields change only through their
     * public setters, and this file reads pinValue without assigning it.
     */
    private static String pinRegValue = "";
    private static String deviceToken = "";
    private static String hashAppUniq = "";
    private static String regCodeValue = "";
    private static String pinValue = "";
    private static String userStatus = "";
    private static String userStatusStr = "";
    private static String appStatus = "";
    private static String appStatusStr = "";
    private static String serialNo = "";
    private static String pinConfirmValue = "";

    public static String getLogTag() {
        return logTag;
    }
    /**
     * Static bridge that lets the inner tasks' anonymous listeners reach the private
     * buildErrorMessage of a given delegate.
     */
    public static String getErrorMessage(DOtpConnectionDelegateNative delegate, Exception e) {
        return delegate.buildErrorMessage(e);
    }
    /**
     * On success this always returns null, because initManagers returns null. Failures arrive as
     * the rethrown SSCException instead.
     */
    public static SSCException initManagersFor(DOtpConnectionDelegateNative delegate, Context context) throws SSCException {
        return delegate.initManagers(context);
    }

    // Builds a user-facing message from the error code of an SSCException, or from the exception class otherwise
    private String buildErrorMessage(final Exception error) {
        // Stays null when error is null, so a caller can receive a null message.
        String errorMessage = null;
        if (error != null) {
            if (error instanceof SSCException) {
                SSCException sscException = ((SSCException)error);
                int errorCode = sscException.getCode();
                String message = sscException.getMessage();

                // Codes 1001, 2168 and 2169 each get their own format pattern. For 2168,
                // getFailCount() is also supplied as a third format argument after the code and
                // the message.
                if (sscException.getCode() == 1001) {
                    errorMessage = String.format(Locale.KOREA, Const.decryptString(""), sscException.getCode(), message);
                } else if (sscException.getCode() == 2168) {
                    errorMessage = String.format(Locale.KOREA, DOtpAuthNum.decodeString((Object) ""), sscException.getCode(), message, sscException.getFailCount());
                } else if (sscException.getCode() == 2169) {
                    errorMessage = String.format(Locale.KOREA, Const.decryptString(""), sscException.getCode(), message);
                } else {
                    // Any other code is passed to DOtpMessage.formatMessage as a decimal string,
                    // so code 3001 is looked up as "3001" together with the exception message.
                    errorMessage = DOtpMessage.formatMessage("" + errorCode, message);
                }
            } else {
                // Errors that are not SSCException are formatted from their class and message and
                // then logged; the SSC branches above do not log.
                errorMessage = String.format(Locale.KOREA, DOtpAuthNum.decodeString((Object) ""), error.getClass(), error.getMessage());

                Log.i(logTag,  errorMessage);
            }
        }
        return errorMessage;
    }

    /**
     * Single callback shape for every task. The tasks set error and errorMessage together through
     * getErrorMessage, so callers should check error first. TaskPrepareAuth can still pass a
     * partly filled JSONObject alongside a JSON error.
     */
    public interface OnResultListener<T> {
        void onResult(T result, Exception error, String errorMessage);
    }

    /**
     * Creates both managers. Only the server manager receives the timeout options and the two
     * tags.
     */
    private SSCException initManagers(Context context) throws SSCException {
        Log.i(logTag, Const.decryptString(""));
        final SSCOptions options = new SSCOptions();
        // The same value, 10000, is used for the connect timeout and the read timeout, and the
        // options go only to the server manager.
        options.setConnectTimeout(10000);
        options.setReadTimeout(10000);

        try {
            Log.i(logTag, DOtpAuthNum.decodeString((Object) ""));
            Log.i(logTag, Const.decryptString(""));

            cardManager = new SSCCardManager(context);

            // Assigns the static field, so every delegate instance from now on shares this
            // manager.
            serverManager = new SSCKftcServerManager(context, tagA, tagB, options);
            return null;
        } catch (SSCException e) {
            Log.i(logTag, DOtpAuthNum.decodeString((Object) "") + e.getMessage());
            // Rethrown after logging so that TaskPrepareAuth.onPreExecute stores it as the task
            // error.
            throw e;
        }
    }

    /**
     * Must run before the other request methods in this file, because it is where serverManager
     * gets created. The listener receives a JSONObject holding the serial number, PIN value, app
     * hash and device token.
     */
    public static void prepareAuth(Context context, OnResultListener<JSONObject> listener) {
        Log.i(logTag, Const.decryptString(""));
        // The outer instance is needed because TaskPrepareAuth is an inner class that writes
        // session and reads tagA and tagB through initManagers.
        new DOtpConnectionDelegateNative().new TaskPrepareAuth(context, listener).execute();
    }

    /**
     * Chains connect, then requestCardStatus, then local card-manager reads, then the JSON result,
     * each step started from the previous step's callback. doInBackground can therefore return
     * before the chain ends, and the outcome arrives through deliverResult rather than
     * onPostExecute.
     */
    private class TaskPrepareAuth extends AsyncTask<Void, Void, Void> {
        private Context context;
        private OnResultListener<JSONObject> listener;

        private JSONObject result = null;
        private Exception error = null;
        private String errorMessage = null;

        public TaskPrepareAuth(Context context, OnResultListener<JSONObject> listener) {
            super();
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Manager setup runs here, on the thread that called execute. A failure is stored
            // rather than thrown, so doInBackground can stop early.
            try {
                initManagersFor(DOtpConnectionDelegateNative.this, context);
            } catch (Exception e) {
                error = e;
                errorMessage = getErrorMessage(DOtpConnectionDelegateNative.this, e);
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            Log.i(logTag, PinPatternManager.decodeString(""));

            // Setup failed: the stored error is reported at once, without calling serverManager.
            if (error != null) {
                deliverResult();
                return null;
            }

            // Every later step runs inside this callback, so its failure branch delivers the error
            // and stops the chain.
            serverManager.connect(new OnCompleteListener<SSCKftcServerSession>() {
                @Override
                public void onComplete(SSCKftcServerSession result, Exception exception) {
                    if (exception != null) {
                        error = exception;
                        errorMessage = getErrorMessage(DOtpConnectionDelegateNative.this, exception);
                        Log.e(logTag, FingerManager.decodeString((Object) "")+errorMessage);
                        deliverResult();
                        return;
                    }

                    session = result;

                    if(session == null){
                        Log.i(logTag, PinPatternManager.decodeString(""));
                    }

                    if(session.getKeypadCipherKey() == null){
                        Log.i(logTag, FingerManager.decodeString((Object) ""));
                    }

                    // Hands the new session's keypad cipher key to RaonKeypad; this happens only
                    // after connect succeeds.
                    RaonKeypad.setSessionKey(session.getKeypadCipherKey());

                    // Card status is requested only after the session exists. Its callback copies
                    // the status into the static fields and builds the result.
                    serverManager.requestCardStatus(new OnCompleteListener<SSCCardStatus>() {
                        @Override
                        public void onComplete(SSCCardStatus result, Exception exception) {
                            if (exception != null) {
                                error = exception;
                                errorMessage = getErrorMessage(DOtpConnectionDelegateNative.this, exception);
                                Log.e(logTag, PinPatternManager.decodeString("")+errorMessage);
                                deliverResult();
                                return;
                            }

                            try {
                                // A local card manager that shadows the cardManager field; the
                                // serial number and device token below are read from it.
                                SSCCardManager cardManager = new SSCCardManager(context);

                                // User and app status, with their text forms, plus the server
                                // manager's app hash, are copied into static fields so later
                                // callers can read them through the getters.
                                DOtpConnectionDelegateNative.setUserStatus(result.getUserStatus());
                                DOtpConnectionDelegateNative.setUserStatusStr(result.getUserStatusStr());
                                DOtpConnectionDelegateNative.setAppStatus(result.getAppStatus());
                                DOtpConnectionDelegateNative.setAppStatusStr(result.getAppStatusStr());
                                DOtpConnectionDelegateNative.setHashAppUniq(serverManager.getHashAppUniq());

                                DOtpConnectionDelegateNative.setSerialNo(cardManager.getSerialNo());

                                // The error check and the JSON built below read error and the
                                // static deviceToken at the moment they run. They reflect this
                                // callback only if it has already completed by then. The
                                // callback's own error branch records the error but does not
                                // deliver.
                                cardManager.getDeviceToken(new OnCompleteListener<String>() {
                                    @Override
                                    public void onComplete(String result, Exception exception) {
                                        if (exception != null) {
                                            error = exception;
                                            errorMessage = getErrorMessage(DOtpConnectionDelegateNative.this, exception);
                                            Log.e(logTag, PinPatternManager.decodeString("")+errorMessage);
                                            return;
                                        }
                                        /**
                                         * 디바이스 토큰
                                         */
                                        Log.e(logTag, FingerManager.decodeString((Object) ""));
                                        DOtpConnectionDelegateNative.setDeviceToken(result);
                                    }
                                });

                                if (error != null) {
                                    deliverResult();
                                    return;
                                }
                                // Fills four keys from the static getters; pinValue comes from
                                // whatever setPinValue last stored.
                                JSONObject info = new JSONObject();
                                try {
                                    info.put(FingerManager.decodeString((Object) ""), DOtpConnectionDelegateNative.getSerialNo());
                                    info.put(PinPatternManager.decodeString(""), DOtpConnectionDelegateNative.getPinValue());
                                    info.put(FingerManager.decodeString((Object) ""), DOtpConnectionDelegateNative.getHashAppUniq());
                                    info.put(PinPatternManager.decodeString(""), DOtpConnectionDelegateNative.getDeviceToken());
                                } catch (JSONException e) {
                                    error = e;
                                    errorMessage = getErrorMessage(DOtpConnectionDelegateNative.this, e);
                                    Log.e(logTag, FingerManager.decodeString((Object) "")+errorMessage);
                                }
                                TaskPrepareAuth.this.result = info;
                                Log.i(logTag, PinPatternManager.decodeString(""));
                                deliverResult();
                            } catch (Exception e) {
                                error = e;
                                errorMessage = getErrorMessage(DOtpConnectionDelegateNative.this, e);
                                Log.e(logTag, FingerManager.decodeString((Object) "")+errorMessage);
                                deliverResult();
                            }
                        }
                    });
                }
            });
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        /**
         * Clearing listener after the first call limits delivery to once per task. A later path
         * that also calls deliverResult does nothing.
         */
        public void deliverResult() {
            if (listener != null) {
                listener.onResult(result, error, errorMessage);
                listener = null;
            }
        }
    }

    /**
     * Takes the top activity, casts it to MainActivity, and loads the formatted URL into its
     * WebView on the UI thread, since WebView calls must run there.
     */
    private void loadWebUrl(final String url) {
        final MainActivity activity = (MainActivity) ActivityHistoryManager.getInstance().getTopActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String loadWebUrl = String.format(Const.decryptString(""), url);
                activity.getWebView().loadUrl(loadWebUrl);
            }
        });
    }

    /**
     * Read into the JSON built by TaskPrepareAuth.
     */
    public static String getPinValue() {
        return pinValue;
    }

    public static void setPinValue(String pinValue) {
        DOtpConnectionDelegateNative.pinValue = pinValue;
    }

    public static String getPinRegValue() {
        return pinRegValue;
    }

    public static void setPinRegValue(String pinRegValue) {
        DOtpConnectionDelegateNative.pinRegValue = pinRegValue;
    }

    /**
     * Set from the device-token callback in TaskPrepareAuth and read into that task's JSON.
     */
    public static String getDeviceToken() {
        return deviceToken;
    }

    public static void setDeviceToken(String deviceToken) {
        DOtpConnectionDelegateNative.deviceToken = deviceToken;
    }

    public static String getPinConfirmValue() {
        return pinConfirmValue;
    }

    public static void setPinConfirmValue(String pinConfirmValue) {
        DOtpConnectionDelegateNative.pinConfirmValue = pinConfirmValue;
    }

    public static String getRegCodeValue() {
        return regCodeValue;
    }

    public static void setRegCodeValue(String regCodeValue) {
        DOtpConnectionDelegateNative.regCodeValue = regCodeValue;
    }

    /**
     * Set from serverManager.getHashAppUniq() during prepareAuth.
     */
    public static String getHashAppUniq() {
        return hashAppUniq;
    }

    public static void setHashAppUniq(String hashAppUniq) {
        DOtpConnectionDelegateNative.hashAppUniq = hashAppUniq;
    }

    public static String getUserStatusStr() {
        return userStatusStr;
    }

    public static void setUserStatusStr(String userStatusStr) {
        DOtpConnectionDelegateNative.userStatusStr = userStatusStr;
    }

    public static String getUserStatus() {
        return userStatus;
    }

    public static void setUserStatus(String userStatus) {
        DOtpConnectionDelegateNative.userStatus = userStatus;
    }

    public static String getAppStatus() {
        return appStatus;
    }

    public static void setAppStatus(String appStatus) {
        DOtpConnectionDelegateNative.appStatus = appStatus;
    }

    public static String getAppStatusStr() {
        return appStatusStr;
    }

    public static void setAppStatusStr(String appStatusStr) {
        DOtpConnectionDelegateNative.appStatusStr = appStatusStr;
    }

    /**
     * Set from the card manager's getSerialNo() during prepareAuth.
     */
    public static String getSerialNo() {
        return serialNo;
    }

    public static void setSerialNo(String serialNo) {
        DOtpConnectionDelegateNative.serialNo = serialNo;
    }

    /**
     * Sends the PIN and the registration code through the shared serverManager. The listener
     * receives the server's String response, or the error and its message.
     */
    private class requestPinRegTaskConnect extends AsyncTask<String, Void, Void> {
        private OnResultListener<String> listener;

        private String result = null;
        private Exception error = null;
        private String errorMessage = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(final String... params) {
            Log.i(logTag, FingerManager.decodeString((Object) ""));
            OnCompleteListener<String> onPinRegResponseTestListener = new OnCompleteListener<String>() {
                @Override
                public void onComplete(String result, Exception exception) {
                    if (exception != null) {
                        error = exception;
                        errorMessage = getErrorMessage(DOtpConnectionDelegateNative.this, exception);
                        Log.i(logTag, FingerManager.decodeString((Object) "") + exception);
                    } else {
                        requestPinRegTaskConnect.this.result = result;
                    }
                    deliverResult();
                }
            };

            // Reads pin and pinRegCode from the outer instance, where this task's constructor
            // stored them. Unlike the other tasks, a synchronous exception here is not caught.
            serverManager.requestPinReg(pin, pinRegCode, onPinRegResponseTestListener);

            return null;
        }

        /**
         * Stores the inputs on the outer delegate rather than in task fields; each entry call uses
         * a fresh delegate, so calls do not overwrite each other.
         */
        public requestPinRegTaskConnect(final String pin, String pinRegCode, OnResultListener<String> listener) {
            Log.i(logTag, PinPatternManager.decodeString(""));
            DOtpConnectionDelegateNative.this.pin = pin;
            DOtpConnectionDelegateNative.this.pinRegCode = pinRegCode;
            this.listener = listener;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        /**
         * Clearing the listener makes delivery happen at most once per task.
         */
        public void deliverResult() {
            Log.i(logTag, PinPatternManager.decodeString(""));
            if (listener != null) {
                listener.onResult(result, error, errorMessage);
                listener = null;
            }
        }
    }

    /**
     * Depends on serverManager having been created by an earlier prepareAuth.
     */
    public static void requestPinReg(String pin, String pinRegCode, OnResultListener<String> listener) {
        Log.i(logTag,  Const.decryptString(""));
        new DOtpConnectionDelegateNative().new requestPinRegTaskConnect(pin, pinRegCode, listener).execute();
    }

    /**
     * Confirms a registration code and reports a Boolean: true when the server callback carries no
     * exception, otherwise false together with the error.
     */
    private class requestRegCodeConfirmTaskConnect extends AsyncTask<String, Void, Void> {
        private OnResultListener<Boolean> listener;

        private boolean success = false;
        private Exception error = null;
        private String errorMessage = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(final String... params) {
            Log.i(logTag, MapApiConst.decodeString(""));
            OnCompleteListener<Void> onResponseTestListener = new OnCompleteListener<Void>() {
                public void onComplete(Void result, Exception exception) {
                    if (exception != null) {
                        error = exception;
                        errorMessage = getErrorMessage(DOtpConnectionDelegateNative.this, exception);
                    }
                    // success mirrors the absence of an exception; a callback with a null
                    // exception yields onResult(true, null, null).
                    success = (exception == null);
                    deliverResult();
                }
            };
            // Catches any exception thrown synchronously by requestRegCodeConfirm and delivers it
            // through the same at-most-once path as the callback.
            try {
                serverManager.requestRegCodeConfirm(regCode, onResponseTestListener);
            } catch (Exception e) {
                Log.e(logTag, PrefUtil.decodeString(""));
                error = e;
                errorMessage = getErrorMessage(DOtpConnectionDelegateNative.this, e);
                deliverResult();
            }
            return null;
        }

        public requestRegCodeConfirmTaskConnect(final String regCode, OnResultListener<Boolean> listener) {
            Log.i(logTag, PrefUtil.decodeString(""));
            DOtpConnectionDelegateNative.this.regCode = regCode;
            this.listener = listener;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        public void deliverResult() {
            Log.i(logTag, MapApiConst.decodeString(""));
            if (listener != null) {
                listener.onResult(success, error, errorMessage);
                listener = null;
            }
        }
    }

    /**
     * Depends on serverManager having been created by an earlier prepareAuth; regCode travels to
     * the task through the outer instance.
     */
    public static void requestRegCodeConfirm(String regCode, OnResultListener<Boolean> listener) {
        Log.i(logTag,  DOtpAuthNum.decodeString((Object) ""));
        new DOtpConnectionDelegateNative().new requestRegCodeConfirmTaskConnect(regCode, listener).execute();
    }

    /**
     * Confirms a PIN that is held in this task's own field. The listener receives the server's
     * String response.
     */
    private class requestPinConfirmTask extends AsyncTask<String, Void, Void> {
        private OnResultListener<String> listener;
        private String pin;

        private String result = null;
        private Exception error = null;
        private String errorMessage = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(final String... params) {
            Log.i(logTag, PrefUtil.decodeString(""));
            OnCompleteListener<String> onPinConfirmResponseTestListener = new OnCompleteListener<String>() {
                @Override
                public void onComplete(String result, Exception exception) {
                    if (exception != null) {
                        error = exception;
                        errorMessage = getErrorMessage(DOtpConnectionDelegateNative.this, exception);
                        Log.i(logTag, Item.decodeString("") + exception);
                    } else {
                        requestPinConfirmTask.this.result = result;
                    }
                    deliverResult();
                }
            };

            try {
                // Any exception thrown synchronously is delivered the same way as a callback
                // error.
                serverManager.requestPinConfirm(pin, onPinConfirmResponseTestListener);
            } catch (Exception e) {
                Log.e(logTag, Item.decodeString(""));
                error = e;
                errorMessage = getErrorMessage(DOtpConnectionDelegateNative.this, e);
                deliverResult();
            }

            return null;
        }

        public requestPinConfirmTask(final String pin, OnResultListener<String> listener) {
            Log.i(logTag, Item.decodeString(""));
            this.listener = listener;
            this.pin = pin;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        /**
         * Neither checks nor clears the listener, so a non-null listener is required, and each
         * call here invokes it again.
         */
        public void deliverResult() {
            Log.i(logTag, PrefUtil.decodeString(""));
            listener.onResult(result, error, errorMessage);
        }
    }


    /**
     * Depends on serverManager having been created by an earlier prepareAuth.
     */
    public static void requestPinConfirm(String pin, OnResultListener<String> listener) {
        Log.i(logTag,  DOtpAuthNum.decodeString((Object) ""));
        new DOtpConnectionDelegateNative().new requestPinConfirmTask(pin, listener).execute();
    }

    /**
     * Asks the server for transaction details by transaction id and PIN. The listener receives an
     * SSCTranInfo, or the error and its message.
     */
    private class requestTranInfoTask extends AsyncTask<String, Void, Void> {
        private OnResultListener<SSCTranInfo> listener;
        private String tranId;
        private String tranPin;

        private SSCTranInfo result = null;
        private Exception error = null;
        private String errorMessage = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(final String... params) {
            Log.i(logTag, ErrorResultParse.decodeString(""));
            OnCompleteListener<SSCTranInfo> onResponseTestListener = new OnCompleteListener<SSCTranInfo>() {
                public void onComplete(SSCTranInfo result, Exception exception) {
                    if (exception != null) {
                        error = exception;
                        errorMessage = getErrorMessage(DOtpConnectionDelegateNative.this, exception);
                        Log.i(logTag, ViewToBitmap.decodeString("") + exception);
                    } else {
                        requestTranInfoTask.this.result = result;
                    }
                    deliverResult();
                }
            };

            try {
                // Only an SSCException thrown synchronously is caught here; other exceptions leave
                // doInBackground.
                serverManager.requestTranInfo(tranId, tranPin, onResponseTestListener);
            } catch (SSCException e) {
                Log.e(logTag, ViewToBitmap.decodeString(""));
                error = e;
                errorMessage = getErrorMessage(DOtpConnectionDelegateNative.this, e);
                deliverResult();
            }

            return null;
        }

        public requestTranInfoTask(String tranId, String tranPin, OnResultListener<SSCTranInfo> listener) {
            Log.i(logTag, ViewToBitmap.decodeString(""));
            this.listener = listener;
            this.tranId = tranId;
            this.tranPin = tranPin;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        /**
         * Requires a non-null listener, since there is no null check here.
         */
        public void deliverResult() {
            Log.i(logTag, ErrorResultParse.decodeString(""));
            listener.onResult(result, error, errorMessage);
        }
    }

    /**
     * Depends on serverManager having been created by an earlier prepareAuth.
     */
    public static void requestTranInfo(String tranId, String tranPin, OnResultListener<SSCTranInfo> listener) {
        Log.i(logTag,  DOtpAuthNum.decodeString((Object) ""));
        new DOtpConnectionDelegateNative().new requestTranInfoTask(tranId, tranPin, listener).execute();
    }

    /**
     * Requests a transaction authentication number by transaction id and PIN. The listener
     * receives an SSCTranAuthNum, or the error and its message.
     */
    private class requestTranAuthNumTask extends AsyncTask<String, Void, Void> {
        private OnResultListener<SSCTranAuthNum> listener;
        private String tranId;
        private String tranPin;

        private SSCTranAuthNum result = null;
        private Exception error = null;
        private String errorMessage = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(final String... params) {
            Log.i(logTag, RequestData.decodeString(""));
            OnCompleteListener<SSCTranAuthNum> onTranAuthNumResponseTestListener = new OnCompleteListener<SSCTranAuthNum>() {
                @Override
                public void onComplete(SSCTranAuthNum result, Exception exception) {
                    if (exception != null) {
                        error = exception;
                        errorMessage = getErrorMessage(DOtpConnectionDelegateNative.this, exception);
                        Log.i(logTag, XCSImportCertificate.iIIiIIIIii("") + exception);
                    } else {
                        requestTranAuthNumTask.this.result = result;
                    }
                    deliverResult();
                }
            };

            try {
                // As in requestTranInfoTask, only a synchronously thrown SSCException is caught
                // and delivered.
                serverManager.requestTranAuthNum(tranId, tranPin, onTranAuthNumResponseTestListener);
            } catch (SSCException e) {
                Log.e(logTag, XCSImportCertificate.iIIiIIIIii(""));
                error = e;
                errorMessage = getErrorMessage(DOtpConnectionDelegateNative.this, e);
                deliverResult();
            }
            return null;
        }

        public requestTranAuthNumTask(final String tranId, final String tranPin, OnResultListener<SSCTranAuthNum> listener) {
            Log.i(logTag, XCSImportCertificate.iIIiIIIIii(""));
            this.listener = listener;
            this.tranId = tranId;
            this.tranPin = tranPin;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        /**
         * Requires a non-null listener and does not limit how many times it is called.
         */
        public void deliverResult() {
            Log.i(logTag, RequestData.decodeString(""));
            listener.onResult(result, error, errorMessage);
        }
    }


    /**
     * Starts requestTranAuthNumTask and needs serverManager from an earlier prepareAuth.
     */
    public static void requestTranAuth(String tranId, String tranPin, OnResultListener<SSCTranAuthNum> listener) {
        Log.i(logTag,  Const.decryptString(""));
        new DOtpConnectionDelegateNative().new requestTranAuthNumTask(tranId, tranPin, listener).execute();
    }

    /**
     * Fixes both server tags, so every instance passes the same pair to SSCKftcServerManager.
     */
    public DOtpConnectionDelegateNative() {
        tagA = "";
        tagB = "";
    }
}
