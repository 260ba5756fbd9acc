package com.welsarex.psf.sdsi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The vaccine sample screen registers its receivers and starts the background scan when it opens
@RunWith(RobolectricTestRunner.class)
public class MainActivitySampleVaccineTest {
    @Test
    public void openingStartsBackgroundScan() {
        MainActivity_sample activity = Robolectric.buildActivity(MainActivity_sample.class).setup().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackgroundScanActivity.class.getName(), started.getComponent().getClassName());
        MainActivity_sample.unregisterReceivers(activity);
    }
}
