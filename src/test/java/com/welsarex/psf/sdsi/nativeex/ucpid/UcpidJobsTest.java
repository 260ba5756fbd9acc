package com.welsarex.psf.sdsi.nativeex.ucpid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.view.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The UCPID nonce job through Ucpid: the answer is loaded into the page's web view. */
@RunWith(RobolectricTestRunner.class)
public class UcpidJobsTest {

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

    @Test
    public void nonceGoesToThePageCallback() {
        Ucpid.getInstance().handleNonceRequest("onNonce", "{\"noncelen\":16}", activity.getApplicationContext());
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(activity.getWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("onNonce"));
        assertTrue(url, url.matches("onNonce.*\"data\":\"[0-9a-f]{32}\".*"));
    }
}
