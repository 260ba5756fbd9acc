package app.pririra.core;

import com.anbkorea.cellfie.entry.callback.CellfieEntryCallback;
import com.anbkorea.cellfie.entry.data.ReturnData;
import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/**
 * The pay engine's card read for the stand-alone screen: done, the reading stops; failed, the
 * payment fails.
 */
public class PayNfcCallback implements CellfieEntryCallback {
    public final TapPayStandAloneActivity activity;
    public final ReturnData returnData;

    public PayNfcCallback(TapPayStandAloneActivity activity, ReturnData returnData) {
        this.activity = activity;
        this.returnData = returnData;
    }

    @Override
    public void success() {
        activity.runOnUiThread(() -> {
            activity.cancelVibration();
            activity.stopNfcDispatch();
        });
    }

    @Override
    public void fail() {
        activity.runOnUiThread(() -> activity.onError(returnData.getOutResponseCode()));
    }

    @Override
    public void execute() {
    }
}
