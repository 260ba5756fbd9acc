package com.pririra.service.tappay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TapPayStandAloneTest {
    @Test
    public void paymentEndsWhenThePayEngineRefusesTheDevice() {
        TapPayStandAloneActivity screen = Robolectric.buildActivity(TapPayStandAloneActivity.class).get();
        screen.startPayment("s1", "user", "{\"keyId\":\"k\",\"keyData\":\"d\",\"amount\":\"1000\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // the engine's integrity check and key update refuse: no card is read and the screen closes
        assertTrue(screen.isFinishing());
    }
}
