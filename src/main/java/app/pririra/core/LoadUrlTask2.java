package app.pririra.core;

import android.webkit.WebView;

public class LoadUrlTask2 implements Runnable {
    public final boolean useAltUrl;

    public LoadUrlTask2(boolean useAltUrl) {
        this.useAltUrl = useAltUrl;
    }

    @Override
    public void run() {
        WebView webView = OverlayManager.getWebView();
        if (useAltUrl) {
            webView.loadUrl(PrimaryUrlProvider.decode(""));
        } else {
            webView.loadUrl(ConfigHolder.xorDecode(""));
        }
    }
}
