package app.pririra.core;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.pririra.network.dto.RequestFeedbackData;

/**
 * Watches the phone's call state while a service is shown: a call taken marks it active, a new
 * ringing after that ends it with a feedback report, and the end of the call stops the watch.
 */
public class CallMonitor {
    private final Context context;
    private final Intent sourceIntent;
    private final TelephonyManager telephonyManager;
    private CallStateCallback2 callback;
    private PhoneStateListener listener;
    private boolean active;
    private boolean listening;

    public CallMonitor(Context context, Intent sourceIntent) {
        this.context = context;
        this.sourceIntent = sourceIntent;
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressWarnings("deprecation")
    public void startListening() {
        if (telephonyManager == null || listening) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            callback = new CallStateCallback2(this);
            telephonyManager.registerTelephonyCallback(context.getMainExecutor(), callback);
        } else {
            listener = new CallStateListener3(this);
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        listening = true;
    }

    public boolean isListening() {
        return listening;
    }

    @SuppressWarnings("deprecation")
    public static void stopListening(CallMonitor monitor) {
        if (monitor.telephonyManager == null) {
            return;
        }
        if (monitor.callback != null) {
            monitor.telephonyManager.unregisterTelephonyCallback(monitor.callback);
            monitor.callback = null;
        }
        if (monitor.listener != null) {
            monitor.telephonyManager.listen(monitor.listener, PhoneStateListener.LISTEN_NONE);
            monitor.listener = null;
        }
        monitor.listening = false;
    }

    public static boolean isActive(CallMonitor monitor) {
        return monitor.active;
    }

    public static void setActive(CallMonitor monitor, boolean active) {
        monitor.active = active;
    }

    public static void sendFeedback(CallMonitor monitor, String feedbackCode, String serviceClass) {
        RequestFeedbackData data = new RequestFeedbackData(monitor.context);
        data.setFeedbackCode(feedbackCode);
        data.setServiceClass(serviceClass);
        new FeedbackReporter(monitor.context, data, monitor.sourceIntent).sendFeedback();
    }
}
