package app.pririra.core;

import com.pririra.service.tappay.view.TapPayActivity;

/**
 * A card read that succeeded: the vibration stops and the payment completes.
 */
public class SuccessRunnable implements Runnable {
    public final TapPayEntryCallback owner;

    public SuccessRunnable(TapPayEntryCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (TapPayActivity.getVibrator(owner.activity) != null) {
            TapPayActivity.getVibrator(owner.activity).cancel();
        }
        owner.activity.notifyCompletion(owner.returnData.getOutResponseCode());
    }
}
