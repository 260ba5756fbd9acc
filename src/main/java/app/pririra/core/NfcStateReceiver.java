package app.pririra.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/**
 * NFC was switched on or off: the stand-alone page waiting for it hears the new state.
 */
public class NfcStateReceiver extends BroadcastReceiver {
    public final TapPayStandAloneActivity activity;

    public NfcStateReceiver(TapPayStandAloneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TapPayStandAloneActivity.getWebView(activity) != null
                && !StringUtils.isEmpty(TapPayStandAloneActivity.getPendingUrl(activity))) {
            TapPayStandAloneActivity.getWebView(activity).post(new PageLoadTask(activity));
        }
    }
}
