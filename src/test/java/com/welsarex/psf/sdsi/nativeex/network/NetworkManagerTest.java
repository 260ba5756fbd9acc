package com.welsarex.psf.sdsi.nativeex.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welsarex.psf.sdsi.nativeex.intro.IntroViewController;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    private String savedUrl;

    @Before
    public void setUp() {
        savedUrl = IntroViewController.defaultServerUrl;
        IntroViewController.defaultServerUrl = "http://127.0.0.1";
    }

    @After
    public void tearDown() {
        IntroViewController.defaultServerUrl = savedUrl;
    }

    private static void awaitResult(List<JSONObject> results) throws InterruptedException {
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void versionCheckAnswersThroughTheListener() throws Exception {
        List<JSONObject> results = new ArrayList<>();

        NetworkManager.getInstance().sendRequest(RuntimeEnvironment.getApplication(), "/version.do", "{}", results::add);
        awaitResult(results);

        // the request method and charset are hidden strings: the request never leaves, the page gets the error
        assertEquals(-1L, results.get(0).getLong("code"));
    }
}
