package app.pririra.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.callquest.infopush.IPELockServiceActivity;
import com.pririra.service.callquest.infopush.IPEServicePopUp;

/**
 * The user unlocked the phone: the info push waiting behind the lock screen goes on.
 */
public class KeyguardReceiver extends BroadcastReceiver {
    private final Activity activity;

    public KeyguardReceiver(IPELockServiceActivity activity, Object unused) {
        this.activity = activity;
    }

    public KeyguardReceiver(IPEServicePopUp activity, Object unused) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity instanceof IPELockServiceActivity) {
            IPELockServiceActivity lock = (IPELockServiceActivity) activity;
            IPELockServiceActivity.unregisterReceiversOf(lock);
            IPELockServiceActivity.launchPushScreenOf(lock);
        } else {
            IPEServicePopUp.dismissAndRun((IPEServicePopUp) activity);
        }
        activity.finish();
    }
}
