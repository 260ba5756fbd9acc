package app.pririra.core;

import android.os.CountDownTimer;

import com.pririra.service.callquest.visualLink.VLWebView;

public class WebViewCountdown extends CountDownTimer {
    public final VLWebView webView;

    public WebViewCountdown(VLWebView webView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.webView = webView;
    }

    @Override
    public void onTick(long l) {

    }

    @Override
    public void onFinish() {
        VLWebView.handleTimeout(webView);
    }
}
