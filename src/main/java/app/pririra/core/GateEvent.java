package app.pririra.core;

import android.telephony.PhoneStateListener;

import com.pririra.service.tappay.view.TapPayActivity;

/**
 * Passes the call state to the tap-pay screen, which closes when the call it was opened in ends.
 */
public class GateEvent extends PhoneStateListener {
    public final TapPayActivity activity;

    public GateEvent(TapPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        TapPayActivity.handleCloseStateFor(activity, state);
    }
}
