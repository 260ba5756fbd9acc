package app.pririra.core;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/**
 * The stand-alone tap-pay page's window events: a page that closes its window closes the screen.
 */
public class TapPayChromeClient extends WebChromeClient {
    public final TapPayStandAloneActivity activity;

    public TapPayChromeClient(TapPayStandAloneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCloseWindow(WebView window) {
        activity.finish();
    }
}
