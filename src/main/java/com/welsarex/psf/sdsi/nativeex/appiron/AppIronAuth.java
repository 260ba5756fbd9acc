/*
 * Authenticates the app against an AppIron server on a background AsyncTask and reports the
 * outcome through the inherited onSuccess, onError and onFailure calls. The server URL comes
 * either from a build-type variable (authenticate) or from a JSON argument (startAuthFromJson),
 * and both paths end in runAuthTask. After a successful task, the session id and token from the
 * library are kept in static fields, and getResultJson later wraps them in a code/msg/data JSON
 * string. The listener must be stored before the task starts, because the callbacks fire only when
 * the task finishes.
 */
package com.welsarex.psf.sdsi.nativeex.appiron;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.barun.appiron.android.AppIron;
import com.barun.appiron.android.AppIronException;
import com.barun.appiron.android.AppIronResult;
import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.daummap.ViewToBitmap;
import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;
import com.welsarex.psf.sdsi.nativeex.progress.ProgressDialogManager;

import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance whose static fields hold the latest authentication state for the whole
 * process.
 */
public class AppIronAuth extends NativeBase {
    private static final String TAG = "AppIronAuth";

    /**
     * Starts empty and is overwritten only by a successful task; getResultJson treats an empty
     * value as "not authenticated".
     */
    public static String sessionId = "";
    public static String token = "";

    /**
     * JSON key that startAuthFromJson reads the server URL from.
     */
    public static final String urlKey = "url";
    private static final String authCodeKey = "auth_code";
    private static final String authMsgKey = "auth_msg";

    /**
     * Used by selectAuthUrl when the build type is exactly "TEST".
     */
    private static final String testAuthUrl = "http://test.auth.example:20080/appiron-inspect/authCheck.call";

    private static final String defaultAuthUrl = "http://dev.auth.example:20080/appiron-inspect/authCheck.call";

    private static final String alternateAuthUrl = "http://spare.auth.example:20080/appiron-inspect/authCheck.call";

    private static final String mallAuthUrl = "https://prod.service.example/AppIron/authCheck.call";
    private static final String dmallAuthUrl = "https://prod2.service.example/AppIron/authCheck.call";
    private static final String tmallAuthUrl = "https://stage.service.example/AppIron/authCheck.call";

    /**
     * Private, so the instance can only come from the holder class below.
     */
    private AppIronAuth() {}

    /**
     * The holder class is initialized on first access, so the single instance is created lazily,
     * exactly once.
     */
    public static AppIronAuth getInstance() {
        PLog.i(TAG, ViewToBitmap.decodeText(""));
        return InnerInstanceClazz.getInstance();
    }

    private static class InnerInstanceClazz {
        private final static AppIronAuth instance = new AppIronAuth();

        public static AppIronAuth getInstance() {
            return instance;
        }
    }

    /**
     * AppIron 인증 시작
     */
    public void authenticate(Context context, ResultListener resultListener) {
        PLog.i(TAG, ViewToBitmap.decodeText(""));
        // Kept in an inherited field on the shared instance, so a later call replaces the listener
        // that an unfinished task will report to.
        this.resultListener = resultListener;
        // 설정 값에 따라 선택된 인증 서버로 인증절차 수행.
        runAuthTask(context, selectAuthUrl());
    }

    /** 인증작업 수행 AsyncTask */
    class AppIronTask extends AsyncTask<Void, Void, AppIronResult> {

        private Context context;
        private String url;

        private ProgressDialog progressDialog;

        /**
         * Assigned in doInBackground and read in onPostExecute; a non-null exception is what marks
         * the task as failed.
         */
        private AppIron mAppIron;
        private AppIronException exception;

        public AppIronTask(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public AppIronResult doInBackground(Void... obj) {
            // Runs off the UI thread because authenticateApp blocks, here with a 30000 ms timeout.
            try {
                mAppIron = AppIron.getInstance(context);
                AppIronResult result = mAppIron.authenticateApp(url, 30000);
                return result;

            } catch (AppIronException e) {
                Log.e(getLogTag(), InterfaceManager.xorDecode(""));
                exception = e;

            }
            // Reached only after an exception, which onPostExecute checks instead of this null
            // result.
            return null;
        }

        @Override
        public void onPostExecute(AppIronResult result) {
            // The progress dialog is released before either callback, so it is closed on both
            // success and failure.
            ProgressDialogManager.getInstance().release();

            // Success is decided by the absence of an exception, not by the returned result, so
            // the session id and token are read straight from the library instance.
            if (exception == null) { // 'success'
                sessionId = mAppIron.getSessionId();
                token = mAppIron.getToken();
                notifySuccess(AppIronAuth.this);
                return;
            }
            // Passes the library's own error code and message through unchanged.
            notifyFailure(AppIronAuth.this, exception.getErrorCode(), exception.getErrorMessage());
        }
    }

    /**
     * These static helpers route the outcome to the given instance's inherited handlers.
     */
    public static void notifySuccess(AppIronAuth auth) {
        auth.onSuccess();
    }

    public static void notifyFailure(AppIronAuth auth, long errorCode, String errorMessage) {
        auth.onError(errorCode, errorMessage);
    }

    /**
     * AppIron 인증 작업 수행.
     */
    private void runAuthTask(Context context, String url) {
        // A new task is made on every call because an AsyncTask can be executed only once.
        AppIronTask appIronTask = new AppIronTask(context, url);
        appIronTask.execute();
    }

    /**
     * JSON 문자열 형태의 관련 인자를 가져오고, AppIron 인증작업을 위해 AsyncTask 를 실행시킨다.<br/>
     * @param context Context
     * @param jsonArg String
     * @param resultListener ResultListener
     * {
     * "url": 인증 서버 URL
     * }
     */
    public void startAuthFromJson(Context context, String jsonArg, ResultListener resultListener){
        PLog.i(TAG, ViewToBitmap.decodeText(""));
        this.resultListener = resultListener;

        JSONObject jsonObject = null;

        try {
            // A parse error is only logged here and leaves jsonObject null, which the check below
            // turns into a failure.
            jsonObject = new JSONObject(jsonArg);

        } catch (JSONException e) {
            Log.e(TAG, ViewToBitmap.decodeText(""));
        }

        String url = null;
        if (jsonObject != null) {
            try {
                url = jsonObject.getString(urlKey);

            } catch (JSONException e) {
                Log.e(TAG, ViewToBitmap.decodeText(""));
            }
        }

        // Both parse errors end in failure code -101. For example, "{}" parses, but getString
        // throws for the missing "url" key, so url stays null and onFailure(-101L) is called.
        if (jsonObject == null || url == null) {
            // 요청 인수 파싱 에러.
            onFailure(-101L);
            return;
        }
        runAuthTask(context, url);
    }

    /**
     * 설정 값(DEV, TEST 등)에 따라 인증 서버 URL 을 선택.
     * @return authUrl(String)
     */
    private static String selectAuthUrl() {
        String authUrl = null;

        String buildType = CommonLibUtil.getVariable( ViewToBitmap.decodeText("") );
        ViewToBitmap.decodeText("");

        // Branches are checked in order, and any unmatched build type falls through to
        // mallAuthUrl. For example, "TEST" yields testAuthUrl, and an unknown value yields the
        // mall server.
        if (buildType.equals("DEV") || buildType.equals( ViewToBitmap.decodeText("")) || buildType.equals( ViewToBitmap.decodeText("")) ) {
            // 개발 서버를 사용해서 인증절차 수행.
            authUrl = defaultAuthUrl;

        } else if (buildType.equals("TEST")) {
            // 테스트 서버를 사용해서 인증절차 수행.
            authUrl = testAuthUrl;
        } else if (buildType.equals( ViewToBitmap.decodeText(""))) {
            authUrl = tmallAuthUrl;
        } else {
            // 운영 서버를 사용해서 인증절차 수행.
            authUrl = mallAuthUrl;
        }
        return authUrl;
    }

    /**
     * 인증 결과 코드로 auth_code / auth_msg 를 담은 JSONObject 를 만든다.
     * @return jsObj(JSONObject)
     */
    private JSONObject buildAuthResult(String retCode) {
        PLog.i(TAG, ViewToBitmap.decodeText(""));
        String retMsg, authCode;
        PLog.d(TAG, new StringBuilder().insert(0, ViewToBitmap.decodeText("")).append(retCode).toString());

        // retCode must be non-null and at least four characters long. A null reaches startsWith,
        // and a shorter code reaches substring(0, 4); neither exception is caught by the
        // JSONException handler.
        if ("0000".equals(retCode)) {
            retMsg = ViewToBitmap.decodeText("");

        } else if (ViewToBitmap.decodeText("").equals(retCode)) {
            retMsg = ViewToBitmap.decodeText("");

        } else if (ViewToBitmap.decodeText("").equals(retCode)) {
            retMsg = ViewToBitmap.decodeText("");

        } else if (ViewToBitmap.decodeText("").equals(retCode)) {
            retMsg = ViewToBitmap.decodeText("");

        } else if (ViewToBitmap.decodeText("").equals(retCode)) {
            retMsg = ViewToBitmap.decodeText("");

        } else {
            if (retCode.startsWith( ViewToBitmap.decodeText("") )) {
                String serverMsg = retCode.substring(0, 4);
                retMsg = ViewToBitmap.decodeText("");

            } else {
                retMsg = ViewToBitmap.decodeText("");
            }
        }
        // The empty builder makes this retMsg followed by retCode. For example, "0000" gives the
        // success message with "0000" appended.
        retMsg = new StringBuilder().insert(0, retMsg).append(retCode).toString();

        JSONObject jsObj = null;
        try {
            // Only the first four characters are kept as auth_code, so "0000xyz" is stored as
            // "0000", while auth_msg keeps the full code.
            authCode = retCode.substring(0, 4);
            jsObj = new JSONObject();
            jsObj.put(authCodeKey, authCode);
            jsObj.put(authMsgKey, retMsg);

        } catch (JSONException e) {
            Log.e(TAG, ViewToBitmap.decodeText(""));
            // A JSON error returns null rather than a partially built object.
            return null;
        }
        return jsObj;
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Unlike AppIronTask, this runs the library call on the calling thread and shows the outcome
     * in a dialog instead of calling the listener.
     */
    private void authenticateAndShowResult(Context context, String bizAuthUrl) {
        AppIron mAppIron = null;
        AppIronResult retCode = null;

        try {
            mAppIron = AppIron.getInstance(context);
            retCode = mAppIron.authenticateApp(bizAuthUrl, 30000);

        } catch (AppIronException e) {
            Log.e(ViewToBitmap.decodeText(""),
                    ViewToBitmap.decodeText(""));
        }

        AlertDialog.Builder mDialog = new AlertDialog.Builder(context);

        if (retCode.equals("0000")) {
            mDialog.setTitle(ViewToBitmap.decodeText(""));
            mDialog.setMessage(String.format(ViewToBitmap.decodeText("")
                    , mAppIron.getSessionId(), mAppIron.getToken()));

        } else {
            mDialog.setTitle(ViewToBitmap.decodeText(""));
            mDialog.setMessage("");
        }

        // Not cancelable, so only the positive button closes the dialog; with a null listener, the
        // button just dismisses it.
        mDialog.setCancelable(false);
        mDialog.setPositiveButton( ViewToBitmap.decodeText(""), null);
        mDialog.show();
    }

    /**
     * Returns {"code":-1,...} until a task has succeeded in this process. After that it returns
     * code 0, msg "success" and a data object holding the stored session id and token.
     */
    public String getResultJson() {
        PLog.i(TAG, ViewToBitmap.decodeText(""));
        JSONObject jsonObj = new JSONObject();
        try {
            if(sessionId.isEmpty()){
                jsonObj.put( "code", -1 );
                jsonObj.put( "msg", ViewToBitmap.decodeText("") );
            } else {
                jsonObj.put( "code", 0 );
                jsonObj.put( "msg", "success" );

                JSONObject dataObj = new JSONObject();
                dataObj.put( ViewToBitmap.decodeText(""), sessionId );
                dataObj.put( ViewToBitmap.decodeText(""), token );
                jsonObj.put( "data", dataObj );
            }
        } catch ( JSONException e ) {
            // On a JSON error, whatever was already put into jsonObj is still returned as a
            // string.
            Log.e( TAG, ViewToBitmap.decodeText("") );
        }
        return jsonObj.toString();
    }

}
