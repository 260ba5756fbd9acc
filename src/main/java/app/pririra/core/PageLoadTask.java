/*
 * Runnable that, once the activity has a WebView, an NFC adapter and a pending URL, loads into
 * that WebView a URL built around the pending URL and the adapter's current enabled flag.
 */
package app.pririra.core;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;
import com.pririra.util.PririRaLog;

public class PageLoadTask implements Runnable {

    public PageLoadTask(TapPayStandAloneActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        // If any of the three is null, the task ends without loading anything.
        if (TapPayStandAloneActivity.getWebView(activity) == null || TapPayStandAloneActivity.getNfcAdapter(activity) == null || TapPayStandAloneActivity.getPendingUrl(activity) == null) {
            return;
        }
        PririRaLog.d(FirebaseStrings.decode(""), TapPayStrings.decode("") + TapPayStandAloneActivity.getNfcAdapter(activity).isEnabled());
        // WebView.loadUrl must run on the thread that owns the WebView, so this task has to be run
        // there.
        TapPayStandAloneActivity.getWebView(activity).loadUrl(FirebaseStrings.decode("") + TapPayStandAloneActivity.getPendingUrl(activity) + TapPayStrings.decode("") + TapPayStandAloneActivity.getNfcAdapter(activity).isEnabled() + FirebaseStrings.decode(""));
        TapPayStrings.decode("");
        FirebaseStrings.decode("");
        if (TapPayStandAloneActivity.getNfcAdapter(activity) != null) {
            TapPayStrings.decode("");
            if (TapPayStandAloneActivity.getNfcAdapter(activity).isEnabled()) {
                FirebaseStrings.decode("");
            }
        }
    }

    /**
     * Set once in the constructor; every accessor call in run reads through it.
     */
    public final TapPayStandAloneActivity activity;
}
