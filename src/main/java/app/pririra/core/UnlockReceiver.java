package app.pririra.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.callquest.infopush.IPELockServiceActivity;

/**
 * The phone was unlocked while the lock screen stood only to wake it: the screen closes.
 */
public class UnlockReceiver extends BroadcastReceiver {
    public final IPELockServiceActivity activity;

    public UnlockReceiver(IPELockServiceActivity activity, Object unused) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IPELockServiceActivity.unregisterReceiversOf(activity);
        activity.finish();
    }
}
