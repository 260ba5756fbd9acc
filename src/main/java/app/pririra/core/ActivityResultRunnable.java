package app.pririra.core;

import com.pririra.service.tappay.view.TapPayActivity;

/**
 * Back from the NFC settings: tells the page that asked whether NFC is now on (the page's
 * function name is hidden).
 */
public class ActivityResultRunnable implements Runnable {
    public final TapPayActivity activity;

    public ActivityResultRunnable(TapPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (TapPayActivity.getWebView(activity) == null || TapPayActivity.getNfcAdapter(activity) == null) {
            return;
        }
        TapPayActivity.getWebView(activity).loadUrl(StringPair.decode("") + TapPayActivity.getPendingMessage(activity)
                + StringPair.decode("") + TapPayActivity.getNfcAdapter(activity).isEnabled() + StringPair.decode(""));
    }
}
