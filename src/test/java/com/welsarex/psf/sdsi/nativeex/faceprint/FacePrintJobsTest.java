package com.welsarex.psf.sdsi.nativeex.faceprint;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The face print job through FacePrintH: the face engine does not start (no classifier data), and the page is told. */
@RunWith(RobolectricTestRunner.class)
public class FacePrintJobsTest {

    @Test
    public void refusedEngineIsReportedToThePage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityHistoryManager.getInstance().onActivityCreated(activity, null);
        try {
            File photo = new File(activity.getFilesDir(), "face.jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            FacePrintH.getInstance().recognizeFile("onFace", "{\"\":\"" + photo.getAbsolutePath() + "\"}", activity);
            shadowOf(Looper.getMainLooper()).idle();
            String url = shadowOf(activity.getWebView()).getLastLoadedUrl();
            assertTrue(url, url.startsWith("onFace") && url.contains("\"code\":-"));
        } finally {
            ActivityHistoryManager.getInstance().onActivityDestroyed(activity);
        }
    }
}
