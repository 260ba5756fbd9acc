package app.pririra.core;

import android.webkit.WebView;

/**
 * A web page of the SDK: its WebView, which keeps every navigation in itself.
 */
public class WebPageView {
    private WebView webView;

    public WebPageView(WebView webView) {
        this.webView = webView;
        webView.setWebViewClient(new UrlOverrideClient(this));
    }

    public static WebView getWebView(WebPageView view) {
        return view.webView;
    }

    public void release() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
