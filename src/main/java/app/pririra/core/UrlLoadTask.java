package app.pririra.core;

import android.webkit.WebView;

public class UrlLoadTask implements Runnable {
    @Override
    public void run() {
        WebView webView = OverlayManager.getWebView();

        if (webView != null)
            webView.loadUrl(LinkStrings.decode(""));
    }
}
