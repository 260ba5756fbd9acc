package app.pririra.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/**
 * Another part of the SDK ends the stand-alone tap-pay screen with an error code.
 */
public class CreateReceiver extends BroadcastReceiver {
    public final TapPayStandAloneActivity activity;

    public CreateReceiver(TapPayStandAloneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.onError(intent.getStringExtra("code"));
    }
}
