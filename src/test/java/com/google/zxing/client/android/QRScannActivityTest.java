package com.google.zxing.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.Button;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welsarex.psf.sdsi.R;

import java.lang.reflect.Field;

import m.client.library.plugin.qr.view.zxing.CodeScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The QR scanner screen opens from its intent and answers the code in a frame its scanner is handed. */
@RunWith(RobolectricTestRunner.class)
public class QRScannActivityTest {

    @Test
    public void scannedCodeIsTheScreensResult() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRScannActivity.class)
                .putExtra("jsonData", "{\"filterType\":\"QRCODE\"}").putExtra("cb_func", "onQr");
        QRScannActivity screen = Robolectric.buildActivity(QRScannActivity.class, intent).setup().get();

        BitMatrix m = new QRCodeWriter().encode("PAY-2026-0001", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                frame.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        Field scanner = QRScannActivity.class.getDeclaredField("mCodeScanner");
        scanner.setAccessible(true);
        assertTrue(((CodeScanner) scanner.get(screen)).decodeFrame(frame));
        ShadowLooper.idleMainLooper();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("onQr", result.getStringExtra("cb_func"));
        assertEquals("PAY-2026-0001", result.getStringExtra("cb_data"));
        assertEquals("QR_CODE", result.getStringExtra("cb_format"));
    }

    @Test
    public void menuTapSlidesTheButtonBarAndButtonsShowTheScreensOwnWords() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRScannActivity.class)
                .putExtra("jsonData", "{\"isFadeToggle\":\"ON\"}").putExtra("cb_func", "onQr");
        QRScannActivity screen = Robolectric.buildActivity(QRScannActivity.class, intent).setup().get();

        screen.findViewById(R.id.menu_action).performClick();

        assertNotNull(screen.findViewById(R.id.button_layout).getAnimation());
        assertEquals("cancel", ((Button) screen.findViewById(R.id.before)).getText().toString());
        assertEquals("ON", ((Button) screen.findViewById(R.id.flash)).getText().toString());
    }

    @Test
    public void flashTapTurnsTheScannersTorchOn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRScannActivity.class)
                .putExtra("jsonData", "{}").putExtra("cb_func", "onQr");
        QRScannActivity screen = Robolectric.buildActivity(QRScannActivity.class, intent).setup().get();

        screen.findViewById(R.id.flash).performClick();

        Field scanner = QRScannActivity.class.getDeclaredField("mCodeScanner");
        scanner.setAccessible(true);
        assertTrue(((CodeScanner) scanner.get(screen)).isFlashEnabled());
        assertEquals("OFF", ((Button) screen.findViewById(R.id.flash)).getText().toString());
    }

    @Test
    public void optionsThatAreNotJsonOpenTheScreenWithItsDefaults() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRScannActivity.class)
                .putExtra("jsonData", "filterType=QRCODE").putExtra("cb_func", "onQr");
        QRScannActivity screen = Robolectric.buildActivity(QRScannActivity.class, intent).setup().get();

        assertEquals("cancel", ((Button) screen.findViewById(R.id.before)).getText().toString());
        assertEquals("ON", ((Button) screen.findViewById(R.id.flash)).getText().toString());
    }
}
