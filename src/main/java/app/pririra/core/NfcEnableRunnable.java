package app.pririra.core;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/**
 * Tells the stand-alone tap-pay page whether NFC is on (as PageLoadTask does).
 */
public class NfcEnableRunnable implements Runnable {
    public final TapPayStandAloneActivity activity;

    public NfcEnableRunnable(TapPayStandAloneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new PageLoadTask(activity).run();
    }
}
