package app.pririra.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.tappay.view.TapPayActivity;

/**
 * The NFC hand-off to the tap-pay screen: the page it names is loaded.
 */
public class LocalReceiver extends BroadcastReceiver {
    public final TapPayActivity activity;

    public LocalReceiver(TapPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TapPayActivity.postToWebViewFor(activity, intent.getStringExtra("url"));
    }
}
