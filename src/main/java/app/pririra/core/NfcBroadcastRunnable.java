package app.pririra.core;

import android.content.Intent;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pririra.service.tappay.jsp.JSCallFun_NFC;
import com.pririra.util.PririRaLog;

public class NfcBroadcastRunnable implements Runnable {
    public final String path;

    @Override
    public void run() {
        WebView webView = OverlayManager.getWebView();
        if (webView == null) {
            return;
        }

        webView.loadUrl(
                FeedbackSender.decode("") + OverlayManager.getCallbackName() +
                        JSCallFun_NFC.decode("") + escapeJs(this.path) +
                        FeedbackSender.decode("")
        );

        try {
            LocalBroadcastManager.getInstance(OverlayManager.getContext())
                    .sendBroadcast(
                            new Intent(JSCallFun_NFC.decode(""))
                    );

        } catch (Exception e) {
            PririRaLog.printStackTrace(e);

            if (OverlayManager.getContext() != null) {
                PririRaLog.ExceptionErrorInfo(
                        OverlayManager.getContext(),
                        FeedbackSender.decode("") + e.getMessage()
                );
            }
        }
    }

    private static String escapeJs(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isLetterOrDigit(c) || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public NfcBroadcastRunnable(String str) {
        this.path = str;
    }
}
