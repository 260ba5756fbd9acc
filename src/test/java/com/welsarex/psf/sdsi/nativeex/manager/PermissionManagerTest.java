package com.welsarex.psf.sdsi.nativeex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    private final List<JSONObject> results = new ArrayList<>();

    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void grantedPermissionsAnswerSuccess() throws Exception {
        Activity activity = activity();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        PermissionManager.getInstance().requestPermissionsJson(activity, "[\"" + Manifest.permission.CAMERA + "\"]", results::add);

        assertEquals(0L, results.get(0).getLong("code"));
    }

    @Test
    public void badJsonAnswersMinus101() throws Exception {
        PermissionManager.getInstance().requestPermissionsJson(activity(), "not json", results::add);

        assertEquals(-101L, results.get(0).getLong("code"));
    }

    @Test
    public void missingPermissionIsAskedOnceThenReportedUnavailable() throws Exception {
        Activity activity = activity();
        ShadowActivity shadow = shadowOf(activity);
        String json = "[\"" + Manifest.permission.RECORD_AUDIO + "\"]";

        PermissionManager.getInstance().requestPermissionsJson(activity, json, results::add);
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, first.requestedPermissions[0]);
        assertEquals(0, results.size());

        // asked before, no rationale to show: the user refused for good
        PermissionManager.getInstance().requestPermissionsJson(activity, json, results::add);
        assertSame(first, shadow.getLastRequestedPermission());
        assertEquals(PermissionManager.REQUEST_CODE_PERMISSIONS_RETRY, results.get(0).getLong("code"));
    }

    @Test
    public void refusedRequestAnswersUnavailable() throws Exception {
        PermissionManager manager = PermissionManager.getInstance();
        manager.requestPermissionsJson(activity(), "[]", results::add);
        results.clear();

        manager.onRequestPermissionsResult(PermissionManager.REQUEST_CODE_PERMISSIONS_RETRY,
                new String[]{Manifest.permission.CAMERA}, new int[]{-1});

        assertEquals(PermissionManager.RESULT_UNAVAILABLE, results.get(0).getLong("code"));
    }

    @Test
    public void overlayPermissionOpensSettingsWhenNotAllowed() throws Exception {
        Activity activity = activity();
        ShadowSettings.setCanDrawOverlays(false);

        PermissionManager.getInstance().requestOverlayPermission(activity, results::add);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PermissionManager.REQUEST_CODE_OVERLAY, started.requestCode);
        assertEquals(0, results.size());

        ShadowSettings.setCanDrawOverlays(true);
        PermissionManager.getInstance().onActivityResult(PermissionManager.REQUEST_CODE_OVERLAY, Activity.RESULT_OK, new Intent());
        assertEquals(0L, results.get(0).getLong("code"));
    }
}
