package com.pririra.service.callquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.pririra.service.callquest.infopush.IPELockServiceActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.pririra.core.CallRecord;
import app.pririra.core.LockPopupManager;

@RunWith(RobolectricTestRunner.class)
public class InfoPushPopupTest {
    private Application app;
    private TelephonyManager tm;
    private LockPopupManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        LockPopupManager.resetState();
        manager = new LockPopupManager(app, new Intent());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
    }

    private void queue(int stateCode) throws Exception {
        manager.add(new CallRecord(new JSONObject().put("stateCode", stateCode).put("ipeOrder", 3).put("status", "wait")));
    }

    @Test
    public void pushForTheEndOfTheCallIsShownWhenTheCallEnds() throws Exception {
        queue(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(IPELockServiceActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(List.of(3), LockPopupManager.getPopupTaskList());
    }

    @Test
    public void pushForATakenCallIsDroppedWhenTheCallEnds() throws Exception {
        queue(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, LockPopupManager.getLockQueue().size());
        assertEquals(0, LockPopupManager.getPopupTaskList().size());
    }
}
