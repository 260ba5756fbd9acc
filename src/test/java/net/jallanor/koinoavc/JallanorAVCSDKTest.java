package net.jallanor.koinoavc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.portsip.PortSipEnumDefine;
import com.portsip.PortSipSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JallanorAVCSDKTest {

    private final List<String> events = new ArrayList<String>();
    private JallanorAVCSDK sdk;

    @Before
    public void setUp() {
        PortSipSdk.ENGINES.clear();
        sdk = new JallanorAVCSDK(RuntimeEnvironment.getApplication());
        sdk.setJallanorAVCEvent(new JallanorAVCEvent() {
            public void onConnect(int res) { events.add("connect:" + res); }
            public void onConnectFail(int code) { events.add("fail:" + code); }
            public void onDisconnect(int code) { events.add("disconnect:" + code); }
            public void onDisconnectByAgent(int code) { events.add("byAgent:" + code); }
            public void onLogin(int res) { events.add("login:" + res); }
            public void onLogout(int res) { events.add("logout:" + res); }
            public void onRecvMessage(String text) { }
            public void onRecvStartRemote(String agentId) { }
            public void onRecvStopRemote() { }
        });
        sdk.setClientId("P9", "", "");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectStopsAtTheRefusedLicence() {
        sdk.setVideoServerAddress(new ArrayList<String>(Arrays.asList("127.0.0.1")), new ArrayList<Integer>(Arrays.asList(5060)));
        sdk.connect("agent7", 1, true);
        idle();
        // the engine refuses every licence key, so it neither registers nor calls the agent
        for (PortSipSdk engine : PortSipSdk.ENGINES) {
            assertFalse(engine.isRegistered());
            assertTrue(engine.sessionIds().isEmpty());
        }
        assertTrue(events.isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("fail:503"), events);
    }

    @Test
    public void headsetPlugTurnsTheSpeakerOff() {
        sdk.setVideoServerAddress(new ArrayList<String>(Arrays.asList("127.0.0.1")), new ArrayList<Integer>(Arrays.asList(5060)));
        sdk.connect("agent7", 1, false);
        idle();
        PortSipSdk all = PortSipSdk.ENGINES.get(2); // audio, video, all
        assertEquals(PortSipEnumDefine.AudioDevice.SPEAKER_PHONE, all.getAudioDevice());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle();
        AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertEquals(PortSipEnumDefine.AudioDevice.EARPIECE, all.getAudioDevice());
        assertFalse(audioManager.isSpeakerphoneOn());
    }
}
