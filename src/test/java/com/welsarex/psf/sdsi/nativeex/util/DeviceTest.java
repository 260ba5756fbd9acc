package com.welsarex.psf.sdsi.nativeex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    private final List<JSONObject> results = new ArrayList<>();

    @Test
    public void androidIdAnswersSuccess() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Device.getInstance().getAndroidId(activity, results::add);

        // the setting's name is a hidden string: the answer carries no id
        assertEquals(0L, results.get(0).getLong("code"));
        assertTrue(results.get(0).has("data"));
    }

    @Test
    public void notificationSettingsOpenForTheApp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Device.getInstance().openNotificationSettings(activity, results::add);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Device.REQUEST_SETTINGS, started.requestCode);
        assertEquals(activity.getPackageName(), started.intent.getStringExtra(""));

        Device.getInstance().onActivityResult(Device.REQUEST_SETTINGS, Activity.RESULT_CANCELED, null);
        assertEquals(0L, results.get(0).getLong("code"));
    }

    @Test
    public void speechResultIsHandedBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Device.getInstance().startSpeechRecognition(activity, results::add);
        assertEquals(Device.REQUEST_SPEECH, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        Intent data = new Intent();
        data.putStringArrayListExtra("", new ArrayList<>(Arrays.asList("hello", "yellow")));
        Device.getInstance().onActivityResult(Device.REQUEST_SPEECH, Activity.RESULT_OK, data);

        assertEquals("hello", results.get(0).getJSONObject("data").getString(""));
    }

    @Test
    public void versionNameComesFromThePackage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertEquals("1.0", Device.getInstance().getAppVersionName(activity));
    }
}
