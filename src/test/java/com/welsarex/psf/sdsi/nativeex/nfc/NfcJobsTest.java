package com.welsarex.psf.sdsi.nativeex.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.welsarex.psf.sdsi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The NFC touch-payment job through NfcManager. */
@RunWith(RobolectricTestRunner.class)
public class NfcJobsTest {

    private JSONObject answer;

    @Test
    public void startsTouchScreenAndReportsItsOutcome() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NfcManager.getInstance().start(caller, "{\"\":\"https://pay.example/t/1\"}", r -> answer = r);
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(NFCActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(NfcManager.NFC_REQUEST_CODE, next.requestCode);
        assertEquals("https://pay.example/t/1", next.intent.getStringExtra(""));

        NfcManager.getInstance().handleActivityResult(NfcManager.NFC_REQUEST_CODE, Activity.RESULT_OK, null);
        assertEquals(0, answer.getInt("code"));

        NfcManager.getInstance().handleActivityResult(NfcManager.NFC_REQUEST_CODE, Activity.RESULT_CANCELED,
                new Intent().putExtra("msg", "tag not writable"));
        assertTrue(answer.getString("msg").endsWith("tag not writable"));
    }

    @Test
    public void touchScreenOpensOnADeviceWithNfc() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NfcManager.getInstance().start(caller, "{\"\":\"https://pay.example/t/1\"}", r -> answer = r);
        Activity screen = Robolectric.buildActivity(NFCActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertFalse(screen.isFinishing());
        assertNotNull(screen.findViewById(R.id.btnTimer));
    }

    @Test
    public void withoutNfcTheScreenCancelsThenStopsOnResume() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NfcManager.getInstance().start(caller, "{}", r -> answer = r);
        ActivityController<NFCActivity> c = Robolectric.buildActivity(NFCActivity.class, shadowOf(caller).getNextStartedActivity()).create();
        assertTrue(c.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c.get()).getResultCode());
        // onCreate goes on after finish(): onResume calls the missing adapter
        assertThrows(NullPointerException.class, () -> c.start().resume());
    }

    @Test
    public void otherResultCodeAnswersMinusOne() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NfcManager.getInstance().start(caller, "not json", r -> answer = r);
        assertEquals("", shadowOf(caller).getNextStartedActivityForResult().intent.getStringExtra(""));
        NfcManager.getInstance().handleActivityResult(NfcManager.NFC_REQUEST_CODE, 5, null);
        assertEquals(-1, answer.getInt("code"));
    }
}
