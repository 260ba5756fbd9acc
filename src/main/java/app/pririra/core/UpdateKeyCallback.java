package app.pririra.core;

import com.anbkorea.cellfie.entry.callback.CellfieEntryCallback;
import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/**
 * The pay engine's answer to a key update for the stand-alone screen: verified starts card
 * reading, a failure fails the payment.
 */
public class UpdateKeyCallback implements CellfieEntryCallback {
    public final TapPayStandAloneActivity activity;

    public UpdateKeyCallback(TapPayStandAloneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success() {
        activity.runOnUiThread(activity::enableNfcDispatch);
    }

    @Override
    public void fail() {
        activity.runOnUiThread(activity::onFailure);
    }

    @Override
    public void execute() {
    }
}
