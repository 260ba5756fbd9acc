package com.welsarex.psf.sdsi.nativeex.bankpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BankPayManagerTest {
    private Activity page;

    @Before
    public void setUp() throws Exception {
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static JSONObject await(AtomicReference<JSONObject> ref) throws InterruptedException {
        for (int i = 0; i < 400 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return ref.get();
    }

    @Test
    public void authApiAnswersThePageWithTheFailure() throws Exception {
        AtomicReference<JSONObject> got = new AtomicReference<>();
        BankPayManager.getInstance().initBankPay(page, "https://partner.example/init", got::set);
        JSONObject result = await(got);
        assertNotNull(result);
        assertEquals(-1L, result.getLong("code"));
        // the hidden user-agent property name stops the POST before it leaves the device
    }

    @Test
    public void partnerInfoFailsWithoutASession() throws Exception {
        AtomicReference<JSONObject> got = new AtomicReference<>();
        BankPayManager.getInstance().sendRequest(page, "1234", got::set);
        assertEquals(-1L, await(got).getLong("code"));
    }

    @Test
    public void requestPayFailsWithoutASession() throws Exception {
        AtomicReference<JSONObject> got = new AtomicReference<>();
        // the page's keys are hidden strings, so the amount travels under ""
        BankPayManager.getInstance().requestPay(page, "{\"\":\"10000\"}", got::set);
        assertEquals(-1L, await(got).getLong("code"));
    }

    @Test
    public void qrAndMpmRequestsFailWithoutASession() throws Exception {
        AtomicReference<JSONObject> qr = new AtomicReference<>();
        AtomicReference<JSONObject> mpm = new AtomicReference<>();
        AtomicReference<JSONObject> result = new AtomicReference<>();
        BankPayManager.getInstance().sendWithProgress(page, "https://partner.example/qr", "key", "data", qr::set);
        BankPayManager.getInstance().sendWithProgress(page, "https://partner.example/mpm", "key", "data", mpm::set);
        BankPayManager.getInstance().sendWithProgress(page, "https://partner.example/result", "key", "data", result::set);
        assertEquals(-1L, await(qr).getLong("code"));
        assertEquals(-1L, await(mpm).getLong("code"));
        assertEquals(-1L, await(result).getLong("code"));
    }
}
