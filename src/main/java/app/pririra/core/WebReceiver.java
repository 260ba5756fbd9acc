package app.pririra.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.tappay.view.TapPayActivity;

/**
 * A page for the tap-pay screen's web view, sent by another part of the SDK.
 */
public class WebReceiver extends BroadcastReceiver {
    public final TapPayActivity activity;

    public WebReceiver(TapPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.loadUrl(intent.getStringExtra("url"));
    }
}
