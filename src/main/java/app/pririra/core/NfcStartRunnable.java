package app.pririra.core;

import com.pririra.service.tappay.view.TapPayActivity;
import com.pririra.util.PririRaLog;

/**
 * Tells the tap-pay page that card reading has started (the page's function name is hidden).
 */
public class NfcStartRunnable implements Runnable {
    public final TapPayActivity activity;

    public NfcStartRunnable(TapPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (TapPayActivity.getWebView(activity) == null) {
            return;
        }
        TapPayActivity.getWebView(activity).loadUrl(StringPair.decode(""));
        PririRaLog.d(StringPair.decode(""), StringPair.decode(""));
    }
}
