package com.dalleria.wellavik.onepass.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The manager's own refusals, before it hands a request to the request handler (that path: KFTCBioFidoManagerTest). */
@RunWith(RobolectricTestRunner.class)
public class OnePassManagerTest {

    @Test
    public void request_refusedWithoutPhonePermissionWhenChecked() {
        OnePassManager.SetCheckSelfPermission(true);
        OnePassManager m = new OnePassManager(Robolectric.buildActivity(Activity.class).setup().get());
        m.setResponseHandler(new Handler(Looper.getMainLooper()));
        m.setInitInfo("https://fido.auth.example/", null, null);

        assertEquals(OnePassManager.RESULT_PERMISSION_DENIED, m.request("TR-1", 2116));
    }

    @Test
    public void request_refusedBeforeInit() {
        OnePassManager m = new OnePassManager(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(OnePassManager.RESULT_NOT_INITIALIZED, m.request("TR-1", 2116));
    }
}
