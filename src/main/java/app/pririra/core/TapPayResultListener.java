package app.pririra.core;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/**
 * Passes the call state to the stand-alone tap-pay screen (for TelephonyCallStateListener).
 */
public class TapPayResultListener {
    public final TapPayStandAloneActivity activity;

    public TapPayResultListener(TapPayStandAloneActivity activity) {
        this.activity = activity;
    }

    public void onCallStateChanged(int state) {
        TapPayStandAloneActivity.handleResultCodeFor(activity, state);
    }
}
