package com.welsarex.psf.sdsi.nativeex.appiron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.barun.appiron.android.AppIron;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** App integrity jobs through AppIronAuth: the integrity check refuses, nothing passes it. */
@RunWith(RobolectricTestRunner.class)
public class AppIronJobsTest {

    private JSONObject answer;

    @Test
    public void integrityCheckRefuses() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppIronAuth.getInstance().startAuthFromJson(caller, "{\"url\":\"http://127.0.0.1:9/authCheck.call\"}", r -> answer = r);
        for (int i = 0; i < 100 && answer == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(answer);
        assertEquals(AppIron.ERR_NOT_VERIFIED, answer.getLong("code"));
        assertEquals(-1, new JSONObject(AppIronAuth.getInstance().getResultJson()).getInt("code"));
    }

    @Test
    public void requestWithoutUrlIsRejected() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppIronAuth.getInstance().startAuthFromJson(caller, "{}", r -> answer = r);
        assertEquals(-101, answer.getInt("code"));
    }
}
