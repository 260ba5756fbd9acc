package app.pririra.core;

import android.telephony.PhoneStateListener;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/**
 * Passes the call state to the stand-alone tap-pay screen, which closes when its call ends.
 */
public class CallStateListener extends PhoneStateListener {
    public final TapPayStandAloneActivity activity;

    public CallStateListener(TapPayStandAloneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        TapPayStandAloneActivity.handleResultCodeFor(activity, state);
    }
}
