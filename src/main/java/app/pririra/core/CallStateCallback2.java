package app.pririra.core;

import android.telephony.TelephonyCallback;

import com.pririra.util.PririRaLog;

public class CallStateCallback2 extends TelephonyCallback implements TelephonyCallback.CallStateListener {
    public final CallMonitor callManager;

    public CallStateCallback2(CallMonitor callManager2) {
        this.callManager = callManager2;
    }

    @Override
    public void onCallStateChanged(int i) {
        if (i == 0) {
            PririRaLog.d(
                    PaymentPayloadBuilder.decode(""),
                    TokenHolder.decode("")
            );

            CallMonitor.stopListening(this.callManager);
        } else if (i == 1) {
            PririRaLog.d(
                    PaymentPayloadBuilder.decode(""),
                    TokenHolder.decode("")
            );

            if (CallMonitor.isActive(this.callManager)) {
                CallMonitor.setActive(
                        this.callManager,
                        false
                );

                CallMonitor.sendFeedback(
                        this.callManager,
                        PaymentPayloadBuilder.decode(""),
                        TokenHolder.decode("")
                );

                CallMonitor.stopListening(this.callManager);
            }
        } else if (i == 2) {
            PririRaLog.d(
                    PaymentPayloadBuilder.decode(""),
                    TokenHolder.decode("")
            );

            CallMonitor.setActive(
                    this.callManager,
                    true
            );
        }
    }
}
