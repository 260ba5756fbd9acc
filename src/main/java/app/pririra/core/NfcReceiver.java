package app.pririra.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;

import com.pririra.service.tappay.view.TapPayActivity;

/**
 * NFC was switched on or off: the page that asked for NFC hears the new state.
 */
public class NfcReceiver extends BroadcastReceiver {
    public final TapPayActivity activity;

    public NfcReceiver(TapPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);
        if ((state == NfcAdapter.STATE_ON || state == NfcAdapter.STATE_OFF)
                && TapPayActivity.getWebView(activity) != null
                && !StringUtils.isEmpty(TapPayActivity.getPendingMessage(activity))) {
            TapPayActivity.getWebView(activity).post(new ActivityResultRunnable(activity));
        }
    }
}
