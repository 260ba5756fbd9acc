package com.welsarex.psf.sdsi.nativeex.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import m.client.android.library.core.view.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class InterfaceManagerTest {

    @Test
    public void resultGoesToTheTopWebScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JSONObject data = new JSONObject().put("code", 0);

        // the script's prefix and suffix are hidden strings: the call is the path and the data
        InterfaceManager.getInstance().loadUrlWithJsonData(main, "javascript:onDone", data);

        assertEquals("javascript:onDone" + data, shadowOf(main.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void rawUrlWithAPercentEscapeIsLoadedAsItIs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        InterfaceManager.getInstance().loadRawUrl(main, "https://localhost/files/a%2Fb");

        assertEquals("https://localhost/files/a%2Fb", shadowOf(main.getWebView()).getLastLoadedUrl());
    }
}
