package com.welsarex.psf.sdsi.nativeex.uctogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import localserver.ChatServer;

import org.jallanor.kchat.sdk.KChatSdk;
import org.jallanor.uctogether.UCTogetherSdk;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UCTogetherTest {

    private ChatServer chat;

    @Before
    public void setUp() throws Exception {
        chat = new ChatServer();
        System.setProperty("uctogether.chat.host", chat.host());
        System.setProperty("uctogether.chat.port", String.valueOf(chat.port()));
        System.setProperty("uctogether.sip.host", "127.0.0.1");
        for (Class<?> type : new Class<?>[]{UCTogetherSdk.class, KChatSdk.class}) {
            Field f = type.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @After
    public void tearDown() throws Exception {
        chat.close();
        System.clearProperty("uctogether.chat.host");
        System.clearProperty("uctogether.chat.port");
        System.clearProperty("uctogether.sip.host");
    }

    /**
     * The screen opens the consultation on the chat server it is set to; its audio set-up then asks
     * for the system service under a hidden (empty) name, gets none, and the screen stops there.
     */
    @Test
    public void screenStartsConsultationThenStopsAtHiddenAudioServiceName() throws Exception {
        // as the bridge sends it: phone number and e-mail under the same hidden key, the e-mail last
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UCTogether.class).putExtra("", "a@b.c");
        boolean stopped = false;
        try {
            Robolectric.buildActivity(UCTogether.class, intent).create();
        } catch (RuntimeException e) {
            for (Throwable t = e; t != null; t = t.getCause()) {
                stopped |= t instanceof NullPointerException;
            }
        }
        assertTrue(stopped);

        String record = null;
        for (int i = 0; i < 200 && record == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            record = chat.awaitLine("MAKECHATRECORD", 25);
        }
        // no site id (hidden licence id); the e-mail is no parameter set, so name and visitor code fall back
        assertEquals("MAKECHATRECORD 1 NOAGENT # chat android 0 0 NONAME 00", record);
    }
}
