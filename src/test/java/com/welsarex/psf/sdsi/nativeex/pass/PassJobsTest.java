package com.welsarex.psf.sdsi.nativeex.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Pass app job through Pass: it fires an intent at the outside app (or its store page). */
@RunWith(RobolectricTestRunner.class)
public class PassJobsTest {

    private JSONObject answer;

    @Test
    public void launchFiresAnIntentAndBadArgumentsAnswerMinus101() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Pass.getInstance().launchApp(caller, "{\"mode\":\"PROD\"}", r -> answer = r);
        Intent fired = shadowOf(caller).getNextStartedActivity();
        assertNotNull(fired);
        assertNull(answer);

        Pass.getInstance().launchApp(caller, "not json", r -> answer = r);
        assertEquals(-101, answer.getInt("code"));
    }
}
