package com.dalleria.wellavik.onepass.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.dalleria.wellavik.onepass.sdk.session.AuthSessionStore;
import com.dalleria.wellavik.onepass.sdk.session.ServerInfo;

import localserver.onepass.OnePassServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnePassRequestHandler2Test {
    private OnePassServer server;
    private Message answer;
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        answer = Message.obtain(msg);
        return true;
    });

    @Before
    public void setUp() throws Exception {
        server = new OnePassServer();
        System.setProperty(ServerInfo.SERVER_URL_PROPERTY, server.url());
        OnePassManager.SetCheckSelfPermission(false);
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerInfo.SERVER_URL_PROPERTY);
        OnePassManager.SetCheckSelfPermission(true);
        server.stop();
    }

    /** The biz check reaches the server; its answer stops at the job list's hidden JSON keys. */
    @Test
    public void start_sendsBizCheck_andStopsAtHiddenJobListKeys() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        server.openTransaction("TR-7", 1200, "OK", null);
        AuthSessionStore.setTrId("TR-7");

        OnePassRequestHandler2 requestHandler = new OnePassRequestHandler2();
        requestHandler.setResponseHandler(handler);
        requestHandler.start(new Intent().putExtra("response_key", "key-7").putExtra("type_loading", 0), activity);

        long end = SystemClock.uptimeMillis() + 10000;
        while (answer == null && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no answer from the request handler", answer);

        JSONObject request = server.requests().get(0);
        assertEquals("bizReqCheck", request.getString("command"));
        assertEquals("TR-7", request.getString("trId"));
        assertEquals(activity.getPackageName(), request.getString("packageNm"));
        assertFalse("no job was started", OnePassRequestHandler2.inProgress);
    }
}
