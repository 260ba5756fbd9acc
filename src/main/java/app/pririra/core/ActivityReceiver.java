package app.pririra.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.tappay.view.TapPayActivity;

/**
 * Closes the tap-pay screen when another part of the SDK asks.
 */
public class ActivityReceiver extends BroadcastReceiver {
    public final TapPayActivity activity;

    public ActivityReceiver(TapPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
