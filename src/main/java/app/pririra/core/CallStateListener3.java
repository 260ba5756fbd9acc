package app.pririra.core;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallStateListener3 extends PhoneStateListener {
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                CallMonitor.stopListening(this.owner);
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                // A new ringing after an active call ends the monitored session
                if (CallMonitor.isActive(this.owner)) {
                    CallMonitor.setActive(this.owner, false);
                    CallMonitor.sendFeedback(this.owner, NfcFeedbackBuilder.unscramble(""), OverlayWindow2.decodeXor(""));
                    CallMonitor.stopListening(this.owner);
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                CallMonitor.setActive(this.owner, true);
                break;
        }
    }

    public final CallMonitor owner;

    public CallStateListener3(CallMonitor monitor) {
        super();
        this.owner = monitor;
    }
}
