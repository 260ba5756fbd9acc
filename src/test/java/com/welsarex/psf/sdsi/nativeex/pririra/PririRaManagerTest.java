package com.welsarex.psf.sdsi.nativeex.pririra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pririra.launcher.LauncherLinker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PririRaManagerTest {

    private Activity activity;
    private final List<String> codes = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        Field f = PririRaManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the page's result receiver listens on the hidden action; the code travels under the hidden key
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                codes.add(intent.getStringExtra(""));
            }
        }, new IntentFilter(""));
    }

    @Test
    public void agreeStartsTheSdkWhichReportsTheMissingServer() {
        PririRaManager.getInstance().agreePririRa(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, codes.size());
        assertEquals(String.valueOf(LauncherLinker.RESULT_NO_SERVER), codes.get(0));
    }

    @Test
    public void declineStoresRefusalSoTheSdkDoesNotStart() {
        PririRaManager.getInstance().declinePririRa(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", codes.get(0));

        new LauncherLinker(activity, PririRaManager.getInstance()).initPririraSDK("", "https://127.0.0.1:1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(LauncherLinker.RESULT_NOT_AGREED), codes.get(1));
    }

    @Test
    public void agreeFromPageWaitsForOverlayPermissionBeforeStartingTheSdk() {
        ShadowSettings.setCanDrawOverlays(false);
        PririRaManager.getInstance().agreePririRa(activity, result -> { });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PririRaManager.overlayRequestCode, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals(0, codes.size());

        PririRaManager.getInstance().handleOverlayPermissionResult(PririRaManager.overlayRequestCode, Activity.RESULT_OK, null);
        assertEquals(0, codes.size());

        ShadowSettings.setCanDrawOverlays(true);
        PririRaManager.getInstance().handleOverlayPermissionResult(PririRaManager.overlayRequestCode, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(LauncherLinker.RESULT_NO_SERVER), codes.get(0));
    }
}
