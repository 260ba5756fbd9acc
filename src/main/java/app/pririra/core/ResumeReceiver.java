package app.pririra.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/**
 * A result for the stand-alone tap-pay page while the screen is shown.
 */
public class ResumeReceiver extends BroadcastReceiver {
    public final TapPayStandAloneActivity activity;

    public ResumeReceiver(TapPayStandAloneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TapPayStandAloneActivity.getWebView(activity) != null) {
            TapPayStandAloneActivity.getWebView(activity).post(new PostScriptTask(activity, intent.getStringExtra("result")));
        }
    }
}
