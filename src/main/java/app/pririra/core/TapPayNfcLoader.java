package app.pririra.core;

import com.pririra.service.tappay.view.TapPayActivity;

/**
 * Loads the page the NFC hand-off names in the tap-pay screen.
 */
public class TapPayNfcLoader implements Runnable {
    public final TapPayActivity activity;
    public final String url;

    public TapPayNfcLoader(TapPayActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        if (TapPayActivity.getWebView(activity) == null || StringUtils.isEmpty(url)) {
            return;
        }
        TapPayActivity.getWebView(activity).loadUrl(url);
    }
}
