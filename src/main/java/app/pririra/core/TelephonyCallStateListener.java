package app.pririra.core;

import android.telephony.TelephonyCallback;

/**
 * The call-state callback of Android 12 and later for the stand-alone tap-pay screen.
 */
public class TelephonyCallStateListener extends TelephonyCallback implements TelephonyCallback.CallStateListener {
    public final TapPayResultListener listener;

    public TelephonyCallStateListener(TapPayResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCallStateChanged(int state) {
        listener.onCallStateChanged(state);
    }
}
