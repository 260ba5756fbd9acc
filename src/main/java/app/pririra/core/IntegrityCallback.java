package app.pririra.core;

import com.anbkorea.cellfie.entry.callback.CellfieEntryCallback;
import com.pririra.service.tappay.view.TapPayActivity;

/**
 * The pay engine's answer to a key update: verified starts card reading, a failure fails the payment.
 */
public class IntegrityCallback implements CellfieEntryCallback {
    public final TapPayActivity activity;

    public IntegrityCallback(TapPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success() {
        activity.runOnUiThread(activity::onIntegrityVerified);
    }

    @Override
    public void fail() {
        activity.runOnUiThread(activity::onFailure);
    }

    @Override
    public void execute() {
    }
}
