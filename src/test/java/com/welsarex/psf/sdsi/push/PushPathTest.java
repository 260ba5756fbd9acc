package com.welsarex.psf.sdsi.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import m.client.push.library.PushMessagingManager;

@RunWith(RobolectricTestRunner.class)
public class PushPathTest {

    @Test
    public void pushMessageGoesOnToThePushLibrary() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomMessagingService service = Robolectric.buildService(CustomMessagingService.class).create().get();
        String payload = "{\"mps\":{\"badge\":\"3\"}}";

        service.onMessageReceived(new RemoteMessage(Collections.singletonMap(PushMessagingManager.EXTRA_JSON, payload)));

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent arrived = sent.get(sent.size() - 1);
        assertEquals(app.getPackageName() + PushMessagingManager.ACTION_SUFFIX, arrived.getAction());
        assertEquals("3", new JSONObject(new JSONObject(arrived.getStringExtra(PushMessagingManager.EXTRA_JSON))
                .getString(PushMessagingManager.EXTRA_JSON)).getJSONObject("mps").getString("badge"));
    }

    @Test
    public void otherBroadcastIsIgnoredByTheArrivalReceiver() {
        Application app = RuntimeEnvironment.getApplication();

        new MessageArrivedReceiver().onReceive(app, new Intent("other.ACTION"));

        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void tappedNotificationOpensThePushScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent tap = new Intent().putExtra("", "{\"mps\":{}}");

        new PushStatusCheckReceiver().onReceive(app, tap);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PushMessageManager.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
