package app.pririra.core;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pririra.service.tappay.view.TapPayActivity;

/**
 * Keeps the tap-pay page's web navigation inside the screen.
 */
public class WebClient extends WebViewClient {
    public final TapPayActivity activity;

    public WebClient(TapPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
