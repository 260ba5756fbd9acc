package app.pririra.core;

import com.pririra.service.tappay.view.TapPayActivity;

/**
 * Loads a url in the tap-pay screen's web view.
 */
public class LoadUrlTask implements Runnable {
    public final TapPayActivity activity;
    public final String url;

    public LoadUrlTask(TapPayActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        if (TapPayActivity.getWebView(activity) != null) {
            TapPayActivity.getWebView(activity).loadUrl(url);
        }
    }
}
