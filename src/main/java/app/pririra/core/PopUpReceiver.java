package app.pririra.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.callquest.infopush.IPEServicePopUp;

/**
 * The screen went off under the info-push pop-up: the pop-up is dismissed.
 */
public class PopUpReceiver extends BroadcastReceiver {
    public final IPEServicePopUp activity;

    public PopUpReceiver(IPEServicePopUp activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PopUpCallback callback = IPEServicePopUp.getCallback(activity);
        if (callback != null) {
            callback.onDismissRequested();
        }
    }
}
