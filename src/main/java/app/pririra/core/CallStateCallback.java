package app.pririra.core;

import android.telephony.TelephonyCallback;

/**
 * The call-state callback of Android 12 and later, handing each state to its listener.
 */
public class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
    public final TelephonyListener listener;

    public CallStateCallback(TelephonyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCallStateChanged(int state) {
        listener.onCallStateChanged(state);
    }
}
