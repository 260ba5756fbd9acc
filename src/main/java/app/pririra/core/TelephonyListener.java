package app.pririra.core;

import com.pririra.service.tappay.view.TapPayActivity;

/**
 * Passes the call state to the tap-pay screen (for CallStateCallback).
 */
public class TelephonyListener {
    public final TapPayActivity activity;

    public TelephonyListener(TapPayActivity activity) {
        this.activity = activity;
    }

    public void onCallStateChanged(int state) {
        TapPayActivity.handleCloseStateFor(activity, state);
    }
}
