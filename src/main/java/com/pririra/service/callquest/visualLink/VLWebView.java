package com.pririra.service.callquest.visualLink;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import app.pririra.core.HostRegistry;
import app.pririra.core.NfcFeedbackBuilder;
import app.pririra.core.OverlayManager;
import app.pririra.core.PopupDialogOwner;
import app.pririra.core.StringUtils;
import app.pririra.core.WebPageView;
import app.pririra.core.WebViewCountdown;

/**
 * The visual-link screen: a web page of the service order, closed when its time is up.
 */
public class VLWebView extends Activity implements VLView, PopupDialogOwner {
    /** How long the screen stays open. */
    public static final long TIMEOUT_MILLIS = 10 * 60 * 1000L;

    private WebPageView page;
    private WebViewCountdown countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        page = new WebPageView(webView);
        HostRegistry.setInstance(page);
        OverlayManager.attach(this, webView, getIntent(), null);
        // the url travels under the key the launcher puts it under
        String url = getIntent().getStringExtra(NfcFeedbackBuilder.unscramble(""));
        if (!StringUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        countdown = new WebViewCountdown(this, TIMEOUT_MILLIS, 1000L);
        countdown.start();
    }

    @Override
    protected void onDestroy() {
        if (countdown != null) {
            countdown.cancel();
        }
        OverlayManager.detach(this);
        if (HostRegistry.getInstance() == page) {
            HostRegistry.shutdown();
        }
        super.onDestroy();
    }

    /** The screen's time is up: it closes. */
    public static void handleTimeout(VLWebView view) {
        view.finish();
    }
}
