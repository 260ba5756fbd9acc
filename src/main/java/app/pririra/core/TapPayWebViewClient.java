package app.pririra.core;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/**
 * Keeps the stand-alone tap-pay page's navigation inside the screen.
 */
public class TapPayWebViewClient extends WebViewClient {
    public final TapPayStandAloneActivity activity;

    public TapPayWebViewClient(TapPayStandAloneActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
