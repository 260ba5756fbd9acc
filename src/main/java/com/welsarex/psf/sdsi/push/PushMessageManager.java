/*
 * Handles a tap on a push notification. The activity clears the badge and notifications and merges
 * the message into the push JSON. It then stores the JSON, the message and a type marker as shared
 * variables through CommonLibUtil, and finishes itself. If an extension package name is set and
 * the top activity is a MainActivity, the stored push goes at once to that activity's web view and
 * is checked for an authentication request. Otherwise the app is initialised, and refreshPushState
 * can later replay the same stored variables. Three static fields persist across taps so that
 * repeated authentication pushes are dropped.
 */
package com.welsarex.psf.sdsi.push;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.webkit.ValueCallback;

import com.welsarex.psf.sdsi.nativeex.contacts.ContactId;
import com.welsarex.psf.sdsi.nativeex.dotp.auth.DOtpAuthNum;
import com.welsarex.psf.sdsi.nativeex.fido.login.SmartAuthLogin;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FidoManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.RequestData;
import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;
import com.welsarex.psf.sdsi.nativeex.ucpid.util.ErrorResultParse;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.MainActivity;
import m.client.push.library.PushManager;
import m.client.push.library.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Short-lived, title-less activity with no content view; every path through onCreate ends in
 * finish().
 */
public class PushMessageManager extends Activity {
    private static final String logTag = "";
    private CommonLibHandler commonLibHandler = CommonLibHandler.getInstance();
    private PushManager pushManager = PushManager.getInstance();
    /**
     * Elapsed-realtime milliseconds of the last authentication push seen, whether it was acted on
     * or suppressed.
     */
    private static long lastAuthTime = 0;
    /**
     * Value of the last authentication push that actually started a flow; a push carrying the same
     * value is not started again, however much later it arrives.
     */
    private static String lastPushValue = "";
    /**
     * Keeps its previous value when a later push lacks the value key, so such a push repeats the
     * old value and fails the inequality check against lastPushValue.
     */
    private static String currentPushValue = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e(FidoManagerNative.decodeText((Object) ""), ContactId.decodeString(""));
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Resetting here means the first authentication push after a tap is not held back by the 5
        // second window, as long as the device has been up longer than that.
        lastAuthTime = 0;
        clearBadgeAndNotifications();
        Intent clickIntent = getIntent();
        String json = clickIntent.getStringExtra(FidoManagerNative.decodeText((Object) ""));
        String message = clickIntent.getStringExtra(ContactId.decodeString(""));
        clickIntent.getStringExtra(FidoManagerNative.decodeText((Object) ""));
        String type = clickIntent.getStringExtra(ContactId.decodeString(""));
        Logger.e(FidoManagerNative.decodeText((Object) ""));
        Logger.e(type);
        Logger.e(ContactId.decodeString(""));
        try {
            // If the extra is not valid JSON, the exception is logged and the unmodified string is
            // what gets stored and handed on below.
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.put(FidoManagerNative.decodeText((Object) ""), message);
            json = jsonObject.toString();
        } catch (JSONException e) {
            Log.e(logTag, ContactId.decodeString(""));
        }
        // The merged JSON goes to PushManager before routing, so it is set on both branches.
        pushManager.setPushJsonData(this, json);
        Activity visibleActivity = ActivityHistoryManager.getInstance().getTopActivity();
        MainActivity targetActivity = null;
        // targetActivity stays null unless the top activity is a MainActivity, which sends control
        // to the app-start branch.
        if (visibleActivity != null && visibleActivity instanceof MainActivity) {
            targetActivity = (MainActivity) visibleActivity;
        }
        Log.e(logTag, FidoManagerNative.decodeText((Object) "") + commonLibHandler.g_strExtWNIClassPackageName);
        Log.e(logTag, ContactId.decodeString("") + targetActivity);
        // App already running: deliver the push directly, otherwise start the app.
        if (commonLibHandler.g_strExtWNIClassPackageName != null && targetActivity != null) {
            // The third argument is a type marker that differs between the two branches, so later
            // readers can tell direct delivery from delivery after start-up.
            storePushData(json, message, ContactId.decodeString(""));
            sendToWebView();
            handleAuthPush();
            noOp();
        } else {
            storePushData(json, message, FidoManagerNative.decodeText((Object) ""));
            // The stored variables remain set after this call, so refreshPushState can deliver
            // them once the app is initialised.
            commonLibHandler.processAppInit(this);
        }
        finish();
    }

    /**
     * Reads the stored push text, takes a nested object and, if that object has a marker key,
     * extracts a body string with a decoded substring removed. It then dispatches on the body's
     * numeric code and a field value. Any JSONException, such as a missing key or a body that is
     * not JSON, is logged and nothing is started.
     */
    private static void handleAuthPush() {
        Log.e(logTag, ContactId.decodeString(""));
        String text = CommonLibUtil.getVariable(FidoManagerNative.decodeText((Object) ""));
        String message = CommonLibUtil.getVariable("");
        String type = CommonLibUtil.getVariable(ContactId.decodeString(""));

        Log.e(logTag, FidoManagerNative.decodeText((Object) "") + text);
        Log.e(logTag, ContactId.decodeString("") + message);
        Log.e(logTag, FidoManagerNative.decodeText((Object) "") + type);
        MainActivity targetActivity = (MainActivity) ActivityHistoryManager.getInstance().getTopActivity();
        JSONObject json = new JSONObject();
        try {
            json.put(ContactId.decodeString(""), text);
            json.put("", message);
            json.put(FidoManagerNative.decodeText((Object) ""), type);
            Log.e(ContactId.decodeString(""), FidoManagerNative.decodeText((Object) "") + json.toString());
        } catch (JSONException e) {
            Log.e(logTag, ContactId.decodeString(""));
        }

        try {
            JSONObject splitPush = new JSONObject(text).getJSONObject(FidoManagerNative.decodeText((Object) ""));

            if (splitPush.has(ContactId.decodeString(""))) {
                String jsonBody = splitPush.getString(FidoManagerNative.decodeText((Object) "")).replace(ContactId.decodeString(""), "");
                JSONObject pushBody = new JSONObject(jsonBody);

                // equals(0) compares against an Integer, so only an unquoted integer literal in
                // the body matches; a quoted "0" falls through to the final else.
                if (pushBody.get("").equals(0) && pushBody.get(FidoManagerNative.decodeText((Object) "")).equals(ContactId.decodeString(""))) {
                    // Ignore repeated auth pushes arriving within 5 seconds.
                    if (SystemClock.elapsedRealtime() - lastAuthTime > 5000) {
                        if (splitPush.has(FidoManagerNative.decodeText((Object) ""))) {
                            currentPushValue = splitPush.getString(ContactId.decodeString(""));
                        }
                        // A flow starts only for a non-empty value that differs from the last one
                        // started, and that value is then recorded.
                        if (!"".equals(currentPushValue) && !lastPushValue.equals(currentPushValue)) {
                            MainActivity currentActivity = (MainActivity) ActivityHistoryManager.getInstance().getTopActivity();
                            new SmartAuthLogin(currentActivity).startLogin();
                            lastPushValue = currentPushValue;
                        }
                    }
                    // Updated even when the push was suppressed. So pushes at 10 s, 13 s and 17 s
                    // uptime act only at 10 s: the 13 s push is 3 s after the first and resets the
                    // clock, and the 17 s push is then only 4 s later.
                    lastAuthTime = SystemClock.elapsedRealtime();
                    return;
                } else if (pushBody.get("").equals(0) && pushBody.get(FidoManagerNative.decodeText((Object) "")).equals(ContactId.decodeString(""))) {
                    if (SystemClock.elapsedRealtime() - lastAuthTime > 5000) {
                        if (splitPush.has(FidoManagerNative.decodeText((Object) ""))) {
                            currentPushValue = splitPush.getString(ContactId.decodeString(""));
                        }
                        if (!"".equals(currentPushValue) && !lastPushValue.equals(currentPushValue)) {
                            MainActivity currentActivity = (MainActivity) ActivityHistoryManager.getInstance().getTopActivity();
                            // Same duplicate and time checks as the branch above, but this one
                            // starts DOtpAuthNum authentication instead of SmartAuthLogin.
                            new DOtpAuthNum(currentActivity).startAuth();
                            lastPushValue = currentPushValue;
                        }
                    }
                    lastAuthTime = SystemClock.elapsedRealtime();
                    return;
                } else if (pushBody.get("").equals(0) && pushBody.get(FidoManagerNative.decodeText((Object) "")).equals("")) {
                    return;
                } else if (pushBody.get("").equals(0) && pushBody.get(ContactId.decodeString("")).equals(FidoManagerNative.decodeText((Object) ""))) {
                    // getString throws if the status key is missing, and the catch below then logs
                    // it; notifyInterface runs only for one decoded status value.
                    String status = pushBody.getString(ContactId.decodeString(""));
                    if (status.equals(ContactId.decodeString(""))) {
                        notifyInterface(jsonBody);
                    }
                    return;
                } else if (pushBody.get("").equals(2) && pushBody.get(ContactId.decodeString("")).equals(FidoManagerNative.decodeText((Object) ""))) {
                    return;
                } else {
                    // Any body that matches none of the code and field pairs is only logged.
                    Log.e(ContactId.decodeString(""), FidoManagerNative.decodeText((Object) ""));
                    return;
                }
            }
        } catch (JSONException e) {
            Log.e(logTag, ContactId.decodeString(""));
        }
    }

    /**
     * Builds a JSON object from the three stored variables and wraps it between two decoded
     * strings to form a script. It runs that script in the top MainActivity's web view on the UI
     * thread.
     */
    private static void sendToWebView() {
        Log.e(logTag, FidoManagerNative.decodeText((Object) ""));
        String type = CommonLibUtil.getVariable(ContactId.decodeString(""));
        String message = CommonLibUtil.getVariable("");
        String text = CommonLibUtil.getVariable(FidoManagerNative.decodeText((Object) ""));
        MainActivity targetActivity = (MainActivity) ActivityHistoryManager.getInstance().getTopActivity();

        JSONObject json = new JSONObject();
        try {
            json.put(FidoManagerNative.decodeText((Object) ""), type);
            json.put("", message);
            json.put(ContactId.decodeString(""), text);
            Log.e(FidoManagerNative.decodeText((Object) ""), ContactId.decodeString("") + json.toString());
        } catch (JSONException e) {
            Log.e(logTag, FidoManagerNative.decodeText((Object) ""));
        }

        // Kept as a final local so the Runnable can capture it; if a put failed, the partly filled
        // object is still sent.
        final String jsonText = json.toString();
        targetActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String url = RequestData.decodeString("") + jsonText + ErrorResultParse.decodeString("");
                // From API 19 the script runs through evaluateJavascript and its result is logged;
                // older devices load it as a URL.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    targetActivity.getWebView()
                            .evaluateJavascript(url, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    PLog.i(getLogTag(), HttpGetStringThread.decode("") + s);
                                }
                            });
                } else {
                    targetActivity.getWebView().loadUrl(url);
                }
            }
        });
    }

    /**
     * Entry point for replaying a stored push, for example after processAppInit. It repeats the
     * direct-delivery sequence from onCreate, but only when the checked variable holds text.
     */
    public static void refreshPushState() {
        Log.e(logTag, FidoManagerNative.decodeText((Object) "") + hasStoredVariable());
        if (hasStoredVariable()) {
            sendToWebView();
            handleAuthPush();
            noOp();
        }
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so an unset variable returns false.
     */
    private static boolean hasStoredVariable() {
        String text = CommonLibUtil.getVariable(ContactId.decodeString(""));
        return !TextUtils.isEmpty(text);
    }

    private static void noOp() {
        // No-op.
    }

    /**
     * Used by the evaluateJavascript callback in sendToWebView as the tag for its log line.
     */
    public static String getLogTag() {
        return logTag;
    }

    /**
     * Resets the badge through PushManager. Up to API 26 it also broadcasts an intent with a zero
     * count and this component's package and class names; on newer versions it cancels all of this
     * app's notifications through NotificationManager.
     */
    @SuppressWarnings("ObsoleteSdkInt")
    private void clearBadgeAndNotifications() {
        PushManager.getInstance().initBadgeNo(this, "");
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.O) {
            Intent intent = new Intent(ContactId.decodeString(""));
            intent.putExtra(FidoManagerNative.decodeText((Object) ""), 0);
            intent.putExtra(ContactId.decodeString(""), getComponentName().getPackageName());
            intent.putExtra(FidoManagerNative.decodeText((Object) ""), getComponentName().getClassName());
            sendBroadcast(intent);
        } else {
            NotificationManager notificationManager = (NotificationManager) getSystemService(FidoManagerNative.decodeText((Object) ""));
            notificationManager.cancelAll();
        }
    }

    /**
     * Saves the raw JSON, message and type as variables. If the nested object has the marker key,
     * it also saves the body string extracted the same way as in handleAuthPush. A parse failure
     * is logged and leaves the first three variables in place.
     */
    private static void storePushData(String json, String message, String type) {
        CommonLibUtil.setVariable(FidoManagerNative.decodeText((Object) ""), json);
        CommonLibUtil.setVariable("", message);
        CommonLibUtil.setVariable(ContactId.decodeString(""), type);

        try {
            JSONObject splitPush = new JSONObject(json).getJSONObject(FidoManagerNative.decodeText((Object) ""));

            if (splitPush.has(ContactId.decodeString(""))) {
                String jsonBody = splitPush.getString(FidoManagerNative.decodeText((Object) "")).replace(ContactId.decodeString(""), "");
                CommonLibUtil.setVariable(FidoManagerNative.decodeText((Object) ""), jsonBody);
                return;
            }
        } catch (JSONException e) {
            Log.e(ContactId.decodeString(""), FidoManagerNative.decodeText((Object) ""));
        }
    }

    /**
     * Proceeds only when the decoded method name is non-empty and the decoded class name equals a
     * decoded constant. It then passes the method name and body to InterfaceManager with the top
     * activity.
     */
    private static void notifyInterface(String jsonBody) {
        String targetJavaClass = ContactId.decodeString("");
        String targetJavaMethod = FidoManagerNative.decodeText((Object) "");
        CommonLibHandler.getInstance();

        if (!targetJavaMethod.isEmpty() && ContactId.decodeString("").equals(targetJavaClass)) {
            MainActivity currentActivity = (MainActivity) ActivityHistoryManager.getInstance().getTopActivity();
            InterfaceManager.getInstance().loadFormattedUrl(currentActivity, targetJavaMethod, jsonBody);
        }
    }
}
