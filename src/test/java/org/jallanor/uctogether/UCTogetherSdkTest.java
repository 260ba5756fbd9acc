package org.jallanor.uctogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.portsip.PortSIPVideoRenderer;
import com.portsip.PortSipSdk;

import localserver.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UCTogetherSdkTest {

    private ChatServer chat;
    private final List<String> events = new ArrayList<String>();

    private final UCTogetherEvent recorder = new UCTogetherEvent() {
        public void onConnect() { events.add("connect"); }
        public void onDisconnect() { events.add("disconnect"); }
        public void onChatMessage(String message) { events.add("chat:" + message); }
        public void onError(int code) { events.add("error:" + code); }
        public void onCancel(int code) { events.add("cancel:" + code); }
        public void onAuthResult(String page) { events.add("auth:" + page); }
    };

    @Before
    public void setUp() throws Exception {
        chat = new ChatServer();
        resetSingleton(UCTogetherSdk.class);
        resetSingleton(org.jallanor.kchat.sdk.KChatSdk.class);
        PortSipSdk.ENGINES.clear();
    }

    @After
    public void tearDown() throws Exception {
        chat.close();
    }

    private static void resetSingleton(Class<?> type) throws Exception {
        Field f = type.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    private UCTogetherSdk startConsultation() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UCTogetherSdk sdk = UCTogetherSdk.getInstance(activity);
        sdk.setUCTEvent(recorder);
        sdk.setLicenseID("S1");
        sdk.setChatConfig(new ArrayList<String>(Arrays.asList(chat.host())), chat.port());
        sdk.setSipConfig(new ArrayList<String>(Arrays.asList("127.0.0.1")), 5060, 0);
        sdk.setAgentVideoView(new PortSIPVideoRenderer(activity));
        sdk.setClientVideoView(new PortSIPVideoRenderer(activity));
        sdk.startUCTogether("P9", 1, 2, "Kim", "V1");
        return sdk;
    }

    @Test
    public void consultationJoinsChatThenStopsAtTheRefusedSipLicence() throws Exception {
        UCTogetherSdk sdk = startConsultation();
        final String[] record = new String[1];
        await(() -> (record[0] = chat.awaitLine("MAKECHATRECORD", 10)) != null);
        assertEquals("MAKECHATRECORD 1 NOAGENT #S1 chat android 1 2 Kim V1", record[0]);

        chat.send(":chat.local 966 P9 S1^agent7 :Kim");
        chat.send(":chat.local 731 P9 IN x ch7 agentnick");
        // the accepted chat sets the SIP engines up (the speaker route is set first)
        await(() -> PortSipSdk.ENGINES.stream().anyMatch(e -> e.getAudioDevice() != null));
        shadowOf(Looper.getMainLooper()).idle();
        // the SIP engine refuses every licence key: it registers nothing and calls no agent
        for (PortSipSdk engine : PortSipSdk.ENGINES) {
            assertFalse(engine.isRegistered());
            assertTrue(engine.sessionIds().isEmpty());
        }
        assertFalse(events.contains("connect"));

        sdk.finishUCTogether();
        assertTrue(events.contains("cancel:602"));
        final String[] part = new String[1];
        await(() -> (part[0] = chat.awaitLine("PART", 10)) != null);
        assertEquals("PART #S1^P9", part[0]);
    }

    @Test
    public void chatGoesBothWaysAndRejectCancels() throws Exception {
        UCTogetherSdk sdk = startConsultation();
        await(() -> chat.awaitLine("MAKECHATRECORD", 10) != null);

        sdk.getChatSdk().sendTypingStatus(1);
        sdk.getChatSdk().sendTypingStatus(1);
        sdk.getChatSdk().sendTypingStatus(0);
        sdk.getChatSdk().sendChatMessage("hi");
        assertEquals("NOTIFYINPUTMSG #S1^P9 1", chat.awaitLine("NOTIFYINPUTMSG", 2000));
        assertEquals("NOTIFYINPUTMSG #S1^P9 0", chat.awaitLine("NOTIFYINPUTMSG", 2000));
        assertEquals("PRIVMSG #S1^P9 :Chi", chat.awaitLine("PRIVMSG", 2000));

        chat.send(":agent7!a@h PRIVMSG #S1 :CHello<br>there");
        chat.send(":chat.local 981 P9 S1^agent7 :REJECT_CALL:");
        await(() -> events.contains("cancel:601"));
        assertTrue(events.contains("chat:Hello\r\nthere"));
    }

    @Test
    public void lostChatServerIsReportedAsChatServerError() throws Exception {
        startConsultation();
        await(() -> chat.awaitLine("MAKECHATRECORD", 10) != null);
        chat.close();
        await(() -> events.contains("error:434"));
    }
}
