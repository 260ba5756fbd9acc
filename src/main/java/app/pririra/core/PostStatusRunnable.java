package app.pririra.core;

import com.pririra.service.tappay.view.TapPayActivity;

/**
 * Hands the NFC status code to the tap-pay page (the page's function name is hidden).
 */
public class PostStatusRunnable implements Runnable {
    public final TapPayActivity activity;
    public final int statusCode;

    public PostStatusRunnable(TapPayActivity activity, int statusCode) {
        this.activity = activity;
        this.statusCode = statusCode;
    }

    @Override
    public void run() {
        if (TapPayActivity.getWebView(activity) != null) {
            TapPayActivity.getWebView(activity).loadUrl(StringPair.decode("") + statusCode + StringPair.decode(""));
        }
    }
}
