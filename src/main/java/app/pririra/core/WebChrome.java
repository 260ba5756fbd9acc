package app.pririra.core;

import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pririra.service.tappay.view.TapPayActivity;

/**
 * The tap-pay page's window events: a page that closes its window closes the screen.
 */
public class WebChrome extends WebChromeClient {
    public final TapPayActivity activity;
    public final Intent intent;

    public WebChrome(TapPayActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onCloseWindow(WebView window) {
        activity.finish();
    }
}
