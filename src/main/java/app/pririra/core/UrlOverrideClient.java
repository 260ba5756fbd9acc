package app.pririra.core;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pririra.util.PririRaLog;

public class UrlOverrideClient extends WebViewClient {
    public final WebPageView host;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return loadUrl2(url);
    }

    public UrlOverrideClient(WebPageView host) {
        this.host = host;
    }

    // Loads every navigation in the host's own web view instead of leaving it to the system
    private boolean loadUrl2(String url) {

        if (WebPageView.getWebView(host) == null)
            return false;

        PririRaLog.d(LaunchInfoComparator.xorDecode(""), ScreenStrings.decode("") + url);
        WebPageView.getWebView(host).loadUrl(url);

        return true;

    }
}
