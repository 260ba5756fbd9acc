package com.dalleria.wellavik.onepass.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;

import com.dalleria.wellavik.onepass.sdk.session.ServerInfo;

import java.util.Collections;

import localserver.onepass.OnePassServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnePassManagerTest {
    private OnePassServer server;
    private Activity activity;
    private Message answer;
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        answer = Message.obtain(msg);
        return true;
    });

    @Before
    public void setUp() throws Exception {
        server = new OnePassServer();
        System.setProperty(ServerInfo.SERVER_URL_PROPERTY, server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        OnePassManager.SetCheckSelfPermission(false);
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerInfo.SERVER_URL_PROPERTY);
        server.stop();
    }

    private OnePassManager manager() {
        OnePassManager m = new OnePassManager(activity);
        m.setResponseHandler(handler);
        m.setInitInfo("https://fido.auth.example/", null, null);
        return m;
    }

    private Bundle awaitAnswer() {
        long end = SystemClock.uptimeMillis() + 10000;
        while (answer == null && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
        assertNotNull("no answer from OnePass", answer);
        return answer.getData();
    }

    @Test
    public void request_answersServerResultWithRequestCode() {
        byte[] cert = {1, 2, 3};
        server.openTransaction("TR-1", 1200, "OK", Collections.singletonMap("certificate", Base64.encodeToString(cert, Base64.NO_WRAP)));

        assertEquals(1200, manager().request("TR-1", 2104));

        Bundle data = awaitAnswer();
        assertEquals(2104, answer.what);
        assertEquals(1200, data.getInt("resultCode"));
        assertArrayEquals(cert, data.getByteArray("certificate"));
        assertEquals("bizReqCheck", server.requests().get(0).optString("command"));
        assertEquals(2104, server.requests().get(0).optInt("reqCode"));
    }

    @Test
    public void request_unknownTransactionAnswersServerError() {
        assertEquals(1200, manager().request("TR-unknown", 2122));

        assertEquals(OnePassServer.NO_EVENT_ID, awaitAnswer().getInt("resultCode"));
    }

    @Test
    public void request_refusedWithoutPhonePermissionWhenChecked() {
        OnePassManager.SetCheckSelfPermission(true);

        assertEquals(OnePassManager.RESULT_PERMISSION_DENIED, manager().request("TR-1", 2116));
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void request_refusedBeforeInit() {
        OnePassManager m = new OnePassManager(activity);
        assertEquals(OnePassManager.RESULT_NOT_INITIALIZED, m.request("TR-1", 2116));
    }
}
