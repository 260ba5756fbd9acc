package app.pririra.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/**
 * The payment ended elsewhere: the stand-alone screen stops reading cards.
 */
public class TapPayStateReceiver extends BroadcastReceiver {
    public final TapPayStandAloneActivity activity;

    public TapPayStateReceiver(TapPayStandAloneActivity activity, Object unused) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.stopNfcDispatch();
    }
}
