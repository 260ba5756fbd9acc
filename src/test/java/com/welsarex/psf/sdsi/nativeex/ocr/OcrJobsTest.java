package com.welsarex.psf.sdsi.nativeex.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import com.inzisoft.mobile.data.RecognizeResult;
import com.inzisoft.mobile.util.CommonUtils;
import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.AppConstants;
import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.RecognizeActivity;
import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.creditcard.CreditCardResultActivity;
import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.creditcard.CredtCardCameraPreviewActivity;
import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.idcard.IDCardCameraPreviewActivity;
import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.idcard.IDCardResultActivity;
import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.idcard.design.IDCardDesignOneCameraPreviewActivity;
import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.idcard.design2.IDCardDesignTwoCameraPreviewActivity;
import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.ImageBucket;
import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.paper.PaperCameraPreviewActivity;
import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.paper.PaperResultActivity;
import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.seal.SealCameraPreviewActivity;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** OCR jobs through OCR, the camera screens and RecognizeActivity, on pictures the test makes. */
@RunWith(RobolectricTestRunner.class)
public class OcrJobsTest {

    private Activity caller;
    private JSONObject answer;

    @Before
    public void setUp() {
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        answer = null;
        RecognizeResult.getInstance().clean();
    }

    private static void storePicture(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        RecognizeResult.getInstance().storeOrigin(RuntimeEnvironment.getApplication(), new ByteArrayInputStream(CommonUtils.bitmapToByteArray(b)));
    }

    private static Intent recognize(int recogType, Rect roi) {
        return new Intent(RuntimeEnvironment.getApplication(), RecognizeActivity.class)
                .putExtra(AppConstants.KEY_RECOG_TYPE, recogType)
                .putExtra(AppConstants.KEY_PICTURE_ROI, roi);
    }

    @Test
    public void idCardDesignOneOpensItsCameraScreen() {
        OCR.getInstance().startIdCardDesignOne(caller, r -> answer = r);
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(IDCardDesignOneCameraPreviewActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(300, next.requestCode);

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Activity screen = Robolectric.buildActivity(IDCardDesignOneCameraPreviewActivity.class, next.intent).setup().get();
        assertFalse(screen.isFinishing());
        assertNotNull(screen.findViewById(R.id.button_take_camera));
    }

    /** The design two camera screen as OCR starts it, on a device with a camera. */
    private Activity openIdCardDesignTwo() {
        OCR.getInstance().startIdCardDesignTwo(caller, r -> answer = r);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        return Robolectric.buildActivity(IDCardDesignTwoCameraPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void idCardDesignTwoOpensItsCameraScreen() {
        assertFalse(openIdCardDesignTwo().isFinishing());
    }

    @Test
    public void idCardDesignTwoRepeatedBlurShowsTheBlurMessage() throws Exception {
        Activity screen = openIdCardDesignTwo();
        // the overlay reports each blurred preview frame through the callback the screen handed it
        Field callback = IDCardDesignTwoCameraPreviewActivity.class.getDeclaredField("previewErrorCallback");
        callback.setAccessible(true);
        IDCardDesignTwoCameraPreviewActivity.PreviewErrorCallback errors = (IDCardDesignTwoCameraPreviewActivity.PreviewErrorCallback) callback.get(screen);
        for (int i = 0; i < 16; i++) {
            errors.onBlurError();
        }
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_error_message);
        assertEquals(screen.getString(R.string.str_error_blur), title.getText().toString());
    }

    @Test
    public void idCardAndCreditCardScreensStopAtHiddenNames() {
        // the permission answer is read under a hidden key: the manager starts no screen
        OCR.getInstance().startIdCard(caller, r -> answer = r);
        OCR.getInstance().startCreditCard(caller, r -> answer = r);
        assertNull(shadowOf(caller).getNextStartedActivity());
        // opened directly, their overlay looks its guide label up with getIdentifier("", "") and getString(0) throws
        Class<?>[] screens = {IDCardCameraPreviewActivity.class, CredtCardCameraPreviewActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Class<Activity> c = (Class<Activity>) screen;
            assertThrows(screen.getSimpleName(), Resources.NotFoundException.class,
                    () -> Robolectric.buildActivity(c, new Intent().putExtra("", 3)).setup());
        }
    }

    @Test
    public void resultScreensShowTheRecognisedCardOrClose() {
        Activity idResult = Robolectric.buildActivity(IDCardResultActivity.class, new Intent()).setup().get();
        assertTrue(idResult.isFinishing());

        storePicture(400, 250);
        Robolectric.buildActivity(RecognizeActivity.class, recognize(3, new Rect(0, 0, 200, 100))).setup();
        idResult = Robolectric.buildActivity(IDCardResultActivity.class, new Intent()).setup().get();
        assertFalse(idResult.isFinishing());
        Activity cardResult = Robolectric.buildActivity(CreditCardResultActivity.class, new Intent()).setup().get();
        assertFalse(cardResult.isFinishing());
        assertEquals(android.view.View.GONE, cardResult.findViewById(R.id.btn_encrypt).getVisibility());
    }

    @Test
    public void recognisedIdCardIsHandedBackWithItsType() {
        storePicture(400, 250);
        ActivityController<RecognizeActivity> c = Robolectric.buildActivity(RecognizeActivity.class, recognize(3, new Rect(0, 0, 200, 100))).setup();
        ShadowActivity shadow = shadowOf(c.get());
        assertTrue(c.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(3, shadow.getResultIntent().getIntExtra(AppConstants.KEY_RECOG_TYPE, 0));
        assertEquals(200, RecognizeResult.getInstance().getRecogResultImage(false).getWidth());
        assertNotNull(RecognizeResult.getInstance().getPhotoFaceByte());
        // handed on to OCR as the design one/two screens do: OCR reads the type under its hidden key, matches none, answers nothing
        OCR.getInstance().startIdCardDesignOne(caller, r -> answer = r);
        OCR.getInstance().onActivityResult(300, Activity.RESULT_OK, shadow.getResultIntent());
        assertNull(answer);
    }

    @Test
    public void recognitionWithoutPictureFails() {
        ActivityController<RecognizeActivity> c = Robolectric.buildActivity(RecognizeActivity.class, recognize(3, new Rect(0, 0, 10, 10))).setup();
        assertTrue(c.get().isFinishing());
        assertEquals(RecognizeResult.ERR_NO_IMAGE, shadowOf(c.get()).getResultCode());
    }

    @Test
    public void cancelledScanIsReportedToThePage() throws Exception {
        OCR.getInstance().startIdCardDesignOne(caller, r -> answer = r);
        OCR.getInstance().onActivityResult(300, Activity.RESULT_CANCELED, null);
        assertEquals(-100, answer.getInt("code"));
    }

    @Test
    public void creditCardCameraRestartedOnItsRetryCodeStillAnswersThePage() throws Exception {
        OCR.getInstance().startIdCardDesignOne(caller, r -> answer = r);
        shadowOf(caller).getNextStartedActivityForResult();
        OCR.getInstance().onActivityResult(400, 16, null);
        ShadowActivity.IntentForResult again = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(CredtCardCameraPreviewActivity.class.getName(), again.intent.getComponent().getClassName());

        OCR.getInstance().onActivityResult(again.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(-100, answer.getInt("code"));
    }

    @Test
    public void creditCardScreenRecreatedFromSavedStateClosesWithoutItsPreview() {
        ActivityController<CredtCardCameraPreviewActivity> c = Robolectric.buildActivity(CredtCardCameraPreviewActivity.class, new Intent()).create(new Bundle());
        assertTrue(c.get().isFinishing());
        c.destroy();
    }

    @Test
    public void cameraScreensOpenAndCloseWithoutCamera() {
        // IDCard and credit card screens look their guide label up under a hidden resource name; the design one/two
        // screens need androidx.recyclerview's R, which the aapt build does not make: only the paper screen opens here
        Class<?>[] screens = {PaperCameraPreviewActivity.class, SealCameraPreviewActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<Activity>) screen, new Intent().putExtra("", 3)).setup().get();
            assertTrue(screen.getSimpleName(), a.isFinishing());
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<Activity>) screen, new Intent().putExtra("", 3)).setup().get();
            assertFalse(screen.getSimpleName(), a.isFinishing());
        }
    }

    @Test
    public void paperResultScreenShowsTheBucketPages() {
        Bitmap page = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        ImageBucket.getInstance().recycleAll();
        ImageBucket.getInstance().addBitmap(page);
        Activity a = Robolectric.buildActivity(PaperResultActivity.class, new Intent()).setup().get();
        assertFalse(a.isFinishing());
        ImageBucket.getInstance().recycleAll();
    }
}
