/*
 * Starts the app's WebView screens from JSON payload strings and reports their outcome to a
 * ResultListener through NativeBase. Each open method stores the listener in the inherited
 * resultListener field, parses the payload, copies "url" and one optional field into Intent
 * extras, and starts the target activity. All open methods except openEcid start for a result with
 * their own request code. handleActivityResult turns the returned result into onSuccessWithData,
 * onSuccess or onFailure, and closeMyData finishes the open MyData screen through its static
 * instance. followLink decides for the screens whether a link stays in the WebView, and a single
 * instance is shared through a holder class.
 */
package com.welsarex.psf.sdsi.nativeex.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;
import com.nortevia.xecure.certshare.qrcode.view.PreviewLayoutInfo;

import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.control.Controller;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * WebView 관련 Manager
 * */
public class WebViewManager extends NativeBase {
    private static String TAG = "";

    /**
     * Request codes passed to startActivityForResult; the calling activity's onActivityResult gets
     * the same value back.
     */
    public static final int ECID_REQUEST_CODE = 101;
    public static final int MYDATA_REQUEST_CODE = 102;
    public static final int GIFT_REQUEST_CODE = 103;
    public static final int WIRE_BARLEY_REQUEST_CODE = 104;
    public static final int HANA_WALLET_REQUEST_CODE = 105;


    /**
     * Instance 생성자
     * */
    private WebViewManager() {

    }

    /**
     * Instance 얻기
     *
     * @return Instance
     */
    public static WebViewManager getInstance() {
        PLog.i(TAG, InterfaceManager.decode(""));
        return InnerInstanceClazz.getInstance();
    }

    /**
     * 전자신분증 WebView Activity call
     *
     * @param activity
     * @param payload          payload
     * @param registerListener 결과 listener
     */
    public void openEcid(Activity activity, String payload, ResultListener registerListener) {
        PLog.i(TAG, InterfaceManager.decode(""));
        PLog.d(TAG, PreviewLayoutInfo.iIIiIIIIii("") + payload);

        // Only the most recently registered listener receives results; opening another screen
        // before this one returns replaces it.
        this.resultListener = registerListener;

        Intent intent = new Intent(activity, EcidWebViewActivity.class);
        try {
            JSONObject payloadJson = new JSONObject(payload);

            // Here "url" is optional; when present it is rewritten by a replace call if it
            // contains a given substring.
            if (payloadJson.has("url")) {
                String url = payloadJson.optString("url");
                if(url.contains(InterfaceManager.decode(""))) {
                    url = url.replace(PreviewLayoutInfo.iIIiIIIIii(""), InterfaceManager.decode(""));
                }
                intent.putExtra("url", url);
            }

            if (payloadJson.has(PreviewLayoutInfo.iIIiIIIIii(""))) {
                String extraValue = payloadJson.optString(InterfaceManager.decode(""));
                intent.putExtra(PreviewLayoutInfo.iIIiIIIIii(""), extraValue);
            }
            // Started without a request code, so this screen returns no result to
            // onActivityResult.
            activity.startActivity(intent);
        } catch (JSONException e) {
            Log.e(TAG, InterfaceManager.decode(""));
        }
    }

    /**
     * 마이데이터 WebView Activity call
     *
     * @param activity
     * @param payload          payload
     * @param registerListener 결과 listener
     */
    public void openMyData(Activity activity, String payload, ResultListener registerListener) {
        PLog.i(TAG,PreviewLayoutInfo.iIIiIIIIii(""));
        PLog.d(TAG, InterfaceManager.decode("")+ payload);

        this.resultListener = registerListener;

        Intent intent = new Intent(activity, MyDataWebViewActivity.class);
        try {
            JSONObject payloadJson = new JSONObject(payload);
            // getString throws JSONException when "url" is missing, so no screen starts and only
            // the log entry remains.
            intent.putExtra("url", payloadJson.getString("url"));
            if (payloadJson.has(PreviewLayoutInfo.iIIiIIIIii(""))) {
                String extraValue = payloadJson.optString(InterfaceManager.decode(""));
                intent.putExtra(PreviewLayoutInfo.iIIiIIIIii(""), extraValue);
            }
            activity.startActivityForResult(intent,MYDATA_REQUEST_CODE);
        } catch (JSONException e) {
            Log.e(TAG, InterfaceManager.decode(""));
        }
    }

    /**
     * WebView Activity 결과 처리
     *
     * @param requestCode 요청 코드
     * @param resultCode  결과 코드
     * @param data        결과 Intent
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not examined. For RESULT_OK with the payload key present, the result goes
        // to onSuccessWithData; with no key, no extras or null data, it goes to onSuccess. Any
        // other code, such as RESULT_CANCELED, goes to onFailure with -1.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    if (extras.containsKey(PreviewLayoutInfo.iIIiIIIIii(""))) {
                        this.onSuccessWithData(InterfaceManager.decode(""),
                                extras.getString(PreviewLayoutInfo.iIIiIIIIii("")));
                        return;
                    }
                    this.onSuccess();
                    return;
                }
                this.onSuccess();
                return;
            }
            this.onSuccess();
            return;
        }
        this.onFailure(-1L, InterfaceManager.decode(""));
    }
    
    /**
     * 선물하기 WebView Activity call
     *
     * @param activity
     * @param payload          payload
     * @param registerListener 결과 listener
     */
    public void openGift(Activity activity, String payload, ResultListener registerListener) {
        PLog.i(TAG,PreviewLayoutInfo.iIIiIIIIii(""));
        PLog.d(TAG, InterfaceManager.decode("")+ payload);

        this.resultListener = registerListener;

        Intent intent = new Intent(activity, GiftWebViewActivity.class);
        try {
            JSONObject payloadJson = new JSONObject(payload);
            // "url" is required here, as in openMyData.
            intent.putExtra("url", payloadJson.getString("url"));
            if (payloadJson.has(PreviewLayoutInfo.iIIiIIIIii(""))) {
                String extraValue = payloadJson.optString(InterfaceManager.decode(""));
                intent.putExtra(PreviewLayoutInfo.iIIiIIIIii(""), extraValue);
            }
            activity.startActivityForResult(intent,GIFT_REQUEST_CODE);
        } catch (JSONException e) {
            Log.e(TAG, InterfaceManager.decode(""));
        }
    }


    /**
     * WireBarley WebView Activity call
     *
     * @param activity
     * @param payload          payload
     * @param registerListener 결과 listener
     */
    public void openWireBarley(Activity activity, String payload, ResultListener registerListener) {
        PLog.i(TAG, InterfaceManager.decode(""));
        PLog.d(TAG, PreviewLayoutInfo.iIIiIIIIii("") + payload);

        this.resultListener = registerListener;

        Intent intent = new Intent(activity, WireBarleyWebViewActivity.class);
        try {
            JSONObject payloadJson = new JSONObject(payload);

            // Unlike openMyData and openGift, "url" is optional here, so a payload without it
            // still starts the screen.
            if (payloadJson.has(InterfaceManager.decode(""))) {
                String extraValue = payloadJson.optString(PreviewLayoutInfo.iIIiIIIIii(""));
                intent.putExtra(InterfaceManager.decode(""), extraValue);
            }

            if (payloadJson.has("url")) {
                intent.putExtra("url", payloadJson.optString("url"));
            }

            activity.startActivityForResult(intent, WIRE_BARLEY_REQUEST_CODE);
        } catch (JSONException e) {
            Log.e(TAG, PreviewLayoutInfo.iIIiIIIIii(""));
        }
    }

    /**
     * 지갑 WebView Activity call
     *
     * @param activity
     * @param payload          payload
     * @param registerListener 결과 listener
     */
    public void openHanaWallet(Activity activity, String payload, ResultListener registerListener) {
        PLog.i(TAG, InterfaceManager.decode(""));
        PLog.d(TAG, PreviewLayoutInfo.iIIiIIIIii("") + payload);

        this.resultListener = registerListener;

        Intent intent = new Intent(activity, HanaWalletWebViewActivity.class);
        try {
            JSONObject payloadJson = new JSONObject(payload);

            if (payloadJson.has(InterfaceManager.decode(""))) {
                String extraValue = payloadJson.optString(PreviewLayoutInfo.iIIiIIIIii(""));
                intent.putExtra(InterfaceManager.decode(""), extraValue);
            }

            // "url" is optional, as in openWireBarley.
            if (payloadJson.has("url")) {
                intent.putExtra("url", payloadJson.optString("url"));
            }

            activity.startActivityForResult(intent, HANA_WALLET_REQUEST_CODE);
        } catch (JSONException e) {
            Log.e(TAG, PreviewLayoutInfo.iIIiIIIIii(""));
        }
    }

    /**
     * 마이데이터 WebView 닫기
     *
     * @param registerListener
     * */
    public void closeMyData(ResultListener registerListener) {
        PLog.i(TAG, PreviewLayoutInfo.iIIiIIIIii(""));
        // Reports onSuccess whether or not a screen was open. The closed screen sets no result
        // here, so its caller gets RESULT_CANCELED unless a result was set earlier.
        this.resultListener = registerListener;
        MyDataWebViewActivity myDataWebViewActivity = MyDataWebViewActivity.instance;
        if (myDataWebViewActivity != null) {
            myDataWebViewActivity.finish();
            this.onSuccess();
        } else {
            this.onSuccess();
        }
    }

    /**
     * 화면 이동
     *
     * @param activity   현재 Activity
     * @param parameters 전달 파라미터
     * @param target     이동 대상
     */
    private void moveActivity(Activity activity, Parameters parameters, String target) {
        // Resolves an action type from a string and hands the move to the client library's
        // Controller together with the activity, parameters and target.
        int actionType = CommonLibUtil.getActionType(PreviewLayoutInfo.iIIiIIIIii(""));
        Controller.getInstance()
                .actionMoveActivity(65535, actionType, activity, InterfaceManager.decode(""), parameters,
                target);
    }

    /**
     * A link on a page of the screen opened with "url" stays in its web view only on that address's host;
     * any other goes to the browser, away from the screen's bridge.
     */
    static void followLink(Activity screen, WebView webView, String url) {
        // Compares only hosts, so a link on the start url's host stays in place whatever its path
        // or scheme, while a subdomain counts as another host. Objects.equals also treats two
        // missing hosts as equal.
        if (Objects.equals(Uri.parse(url).getHost(), Uri.parse(screen.getIntent().getStringExtra("url")).getHost())) {
            webView.loadUrl(url);
            return;
        }
        try {
            // ACTION_VIEW opens whichever app handles the Uri; the WebView keeps its current page
            // because the caller returned true.
            screen.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // When no app can open the link, it is only logged and the page stays as it is.
            Log.e(TAG, e.toString());
        }
    }



    /**
     * private Instance 생성자
     * */
    private static class InnerInstanceClazz {
        /**
         * Created when the holder class is first initialized, which happens on the first
         * getInstance call; JVM class initialization makes this thread-safe.
         */
        private static final WebViewManager INSTANCE = new WebViewManager();

        public static WebViewManager getInstance() {
            return INSTANCE;
        }
    }

}
