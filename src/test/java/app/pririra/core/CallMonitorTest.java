package app.pririra.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallMonitorTest {
    @Test
    public void ringingAfterATakenCallEndsTheWatch() {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        CallMonitor monitor = new CallMonitor(app, new Intent());
        monitor.startListening();
        assertTrue(monitor.isListening());

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(monitor.isListening());

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(CallMonitor.isActive(monitor));

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(CallMonitor.isActive(monitor));
        assertFalse(monitor.isListening());
    }
}
