package com.WellaVik.mVaccine.b2b2c.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionAlertActivityTest {

    @Test
    public void settingsButtonOpensTheAppsPageAndCloses() {
        PermissionAlertActivity activity = Robolectric.buildActivity(PermissionAlertActivity.class).setup().get();
        activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getPackageName(), next.getData().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherButtonAlsoNamesTheAppAndCloses() {
        PermissionAlertActivity activity = Robolectric.buildActivity(PermissionAlertActivity.class).setup().get();
        activity.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getPackageName(), next.getData().toString());
        assertTrue(activity.isFinishing());
    }
}
