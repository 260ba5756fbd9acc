package app.pririra.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The web screen of the SDK now shown (its context, web view, the intent it was opened with and
 * the page's callback), and the results handed to its page.
 */
public class OverlayManager {
    private static Context context;
    private static WebView webView;
    private static Intent launchIntent;
    private static String callbackName;
    private static final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            deliverText(msg.what, msg.obj instanceof StringPair ? ((StringPair) msg.obj).first : String.valueOf(msg.obj));
        }
    };

    public static synchronized void attach(Context ctx, WebView view, Intent intent, String callback) {
        context = ctx;
        webView = view;
        launchIntent = intent;
        callbackName = callback;
    }

    public static synchronized void detach(Context ctx) {
        if (context == ctx) {
            context = null;
            webView = null;
            launchIntent = null;
            callbackName = null;
        }
    }

    public static synchronized Context getContext() {
        return context;
    }

    public static synchronized WebView getWebView() {
        return webView;
    }

    public static synchronized Intent getLaunchIntent() {
        return launchIntent;
    }

    public static synchronized String getCallbackName() {
        return callbackName;
    }

    /** The handler whose messages (what, text) go to the page: the tap-pay screen's results. */
    public static Handler getMessageHandler() {
        return messageHandler;
    }

    /** The handler of the tap-pay screen's status messages; they go to the page the same way. */
    public static Handler getResultHandler() {
        return messageHandler;
    }

    /** An error for the page, then the screen closes. */
    public static void finishWithError(String code, String message) {
        deliverText(-1, code + ":" + message);
        Context ctx = getContext();
        if (ctx instanceof Activity) {
            ((Activity) ctx).finish();
        }
    }

    private static void deliverText(int what, String text) {
        WebView view = getWebView();
        String callback = getCallbackName();
        if (view == null || StringUtils.isEmpty(callback)) {
            return;
        }
        view.loadUrl("javascript:" + callback + "(" + what + "," + JSONObject.quote(text) + ")");
    }

    /** A result for the page: its callback gets the code and the value. */
    public static void handlePrimaryMessage(int resultCode, int value) {
        deliver(resultCode, value);
    }

    /** A second-kind result for the page: handed over the same way. */
    public static void handleSecondaryMessage(int resultCode, int value) {
        deliver(resultCode, value);
    }

    private static void deliver(int resultCode, int value) {
        WebView view = getWebView();
        String callback = getCallbackName();
        if (view == null || StringUtils.isEmpty(callback)) {
            return;
        }
        view.loadUrl("javascript:" + callback + "(" + resultCode + "," + value + ")");
    }
}
