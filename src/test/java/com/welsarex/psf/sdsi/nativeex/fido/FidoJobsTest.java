package com.welsarex.psf.sdsi.nativeex.fido;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welsarex.psf.sdsi.nativeex.fido.manager.FidoManager;

import kr.or.alvivik.fido.api.KFTCBioDeviceInfo;

import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.view.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * FIDO jobs through FidoManager, the manager the bridge calls.
 */
@RunWith(RobolectricTestRunner.class)
public class FidoJobsTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityHistoryManager.getInstance().onActivityCreated(activity, null);
    }

    @After
    public void tearDown() {
        ActivityHistoryManager.getInstance().onActivityDestroyed(activity);
    }

    private String awaitPage(String callbackId) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String url = shadowOf(activity.getWebView()).getLastLoadedUrl();
            if (url != null && url.startsWith(callbackId)) {
                return url;
            }
        }
        fail("no answer for " + callbackId);
        return null;
    }

    @Test
    public void phoneInfoGivesTheDeviceIdAndAuthTechnologies() throws Exception {
        FidoManager.getInstance(activity).fetchPhoneInfoForCallback("cbInfo");
        String page = awaitPage("cbInfo");
        assertTrue(page.contains("0000"));
        assertTrue(page.contains(KFTCBioDeviceInfo.getDeviceUniqueID(activity)));
        assertTrue(page.contains("116") && page.contains("121"));
    }

    @Test
    public void saveRegInfoStopsAtTheHiddenBundleKey() {
        FidoManager.getInstance(activity).beginFingerprintAuth("{\"\":\"00998001001010123ABCD|1234#5678\"}", "cbSave");
        assertTrue(awaitPage("cbSave").contains("-1110"));
    }

    @Test
    public void bioRegAuthAndDeRegStopAtTheHiddenPatternColour() {
        FidoManager manager = FidoManager.getInstance(activity);
        assertThrows(StringIndexOutOfBoundsException.class, () -> manager.cancelAuthentication("116", "{}", "cbReg"));
        assertThrows(StringIndexOutOfBoundsException.class, () -> manager.authenticate("116", "{}", "cbAuth"));
        assertThrows(StringIndexOutOfBoundsException.class, () -> manager.stopAuthentication("116", "{}", "cbDeReg"));
    }
}
