package com.pririra.service.tappay.jsp;

import android.app.Activity;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.pririra.service.tappay.view.TapPayActivity;
import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/**
 * The tap-pay pages' bridge to their screen (the tap-pay screen or the stand-alone one); also a
 * hidden-string holder of the SDK.
 */
public class JSCallFun_NFC {
    private final Activity screen;
    private final TapPayActivity activity;
    private final TapPayStandAloneActivity standAlone;

    public JSCallFun_NFC(TapPayActivity activity) {
        this.screen = activity;
        this.activity = activity;
        this.standAlone = null;
    }

    public JSCallFun_NFC(TapPayStandAloneActivity activity) {
        this.screen = activity;
        this.activity = null;
        this.standAlone = activity;
    }

    private static byte[] bytes(String base64) {
        return base64 == null ? null : Base64.decode(base64, Base64.DEFAULT);
    }

    /** Asks for NFC: the tap-pay screen by request id, the stand-alone one with its page url. */
    @JavascriptInterface
    public void requestNfcEnable(String requestIdOrUrl) {
        screen.runOnUiThread(() -> {
            if (activity != null) {
                activity.requestNfcEnable(requestIdOrUrl);
            } else {
                standAlone.handleNfcRequest(requestIdOrUrl, true);
            }
        });
    }

    /** The payment data signed by the server, Base64. */
    @JavascriptInterface
    public void sendSignedPayload(String base64) {
        byte[] data = bytes(base64);
        screen.runOnUiThread(() -> {
            if (activity != null) {
                activity.sendSignedPayload(data);
            } else {
                standAlone.processPayload(data);
            }
        });
    }

    @JavascriptInterface
    public void notifyResult(String status, String orderId) {
        if (activity != null) {
            screen.runOnUiThread(() -> activity.notifyResult(status, orderId));
        } else {
            screen.runOnUiThread(() -> standAlone.onError(status));
        }
    }

    @JavascriptInterface
    public void launchExternalUrl(String data) {
        if (activity != null) {
            screen.runOnUiThread(() -> activity.launchExternalUrl(data));
        }
    }

    @JavascriptInterface
    public void speakText(String text) {
        screen.runOnUiThread(() -> {
            if (activity != null) {
                activity.speakText(text);
            } else {
                standAlone.speak(text);
            }
        });
    }

    @JavascriptInterface
    public void stopSpeech() {
        screen.runOnUiThread(() -> {
            if (activity != null) {
                activity.stopSpeech();
            } else {
                standAlone.stopSpeech();
            }
        });
    }

    public static String decode(String s) {
        return s;
    }
}
