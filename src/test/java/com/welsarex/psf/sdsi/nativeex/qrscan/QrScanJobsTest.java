package com.welsarex.psf.sdsi.nativeex.qrscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** QR scan jobs through QRScanManager: the capture screen it opens and the answer it gives the page. */
@RunWith(RobolectricTestRunner.class)
public class QrScanJobsTest {

    private Activity caller;
    private JSONObject answer;

    @Before
    public void setUp() {
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void paymentScanOpensCaptureScreenAndReturnsTheCode() throws Exception {
        QRScanManager.getInstance().startPaymentScan(caller, r -> answer = r);
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(QRScanPaymentActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(QRScanManager.REQUEST_CODE_SCAN, next.requestCode);

        Intent scanned = new Intent().putExtra("SCAN_RESULT", "PAY-123").putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        QRScanManager.getInstance().onActivityResult(QRScanManager.REQUEST_CODE_SCAN, Activity.RESULT_OK, scanned);
        assertEquals(0, answer.getInt("code"));
        assertEquals("PAY-123", answer.getJSONObject("data").getString(""));
    }

    @Test
    public void captureScreensOpenFromTheManagersIntent() {
        QRScanManager.getInstance().startPaymentScan(caller, r -> answer = r);
        QRScanManager.getInstance().startDefaultScan(caller, r -> answer = r);
        Class<?>[] screens = {QRScannerPaymentSendActivity.class, QRScanPaymentActivity.class}; // last started comes first
        Intent[] intents = {shadowOf(caller).getNextStartedActivity(), shadowOf(caller).getNextStartedActivity()};
        for (int i = 0; i < screens.length; i++) {
            Class<?> screen = screens[i];
            Intent intent = intents[i];
            assertEquals(screen.getName(), intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
            assertFalse(screen.getSimpleName(), a.isFinishing());
            assertNotNull(a.findViewById(com.google.zxing.client.android.R.id.zxing_barcode_scanner));
        }
    }

    @Test
    public void loginScreenStopsAtTheHiddenCameraPermission() {
        // checkSelfPermission("") is refused, then requestPermissions(new String[]{""}) is refused by ActivityCompat
        QRScanManager.getInstance().startLoginScan(caller, r -> answer = r);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertThrows(IllegalArgumentException.class, () -> Robolectric.buildActivity(QRScanLoginActivity.class, intent).setup());
    }

    @Test
    public void cancelledScanWithReasonAnswersTwo() throws Exception {
        QRScanManager.getInstance().startLoginScan(caller, r -> answer = r);
        assertEquals(QRScanLoginActivity.class.getName(),
                shadowOf(caller).getNextStartedActivityForResult().intent.getComponent().getClassName());
        QRScanManager.getInstance().onActivityResult(QRScanManager.REQUEST_CODE_SCAN, Activity.RESULT_CANCELED,
                new Intent().putExtra("msg", "camera denied"));
        assertEquals(2, answer.getInt("code"));
        assertEquals("camera denied", answer.getString("msg"));
    }
}
