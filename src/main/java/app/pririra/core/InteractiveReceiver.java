package app.pririra.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.callquest.infopush.IPELockServiceActivity;

/**
 * The screen came on: the info push waiting for it is shown.
 */
public class InteractiveReceiver extends BroadcastReceiver {
    public final IPELockServiceActivity activity;

    public InteractiveReceiver(IPELockServiceActivity activity, Object unused) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IPELockServiceActivity.unregisterReceiversOf(activity);
        IPELockServiceActivity.launchPushScreenOf(activity);
        activity.finish();
    }
}
