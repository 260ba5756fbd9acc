package com.welsarex.psf.sdsi.implementation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.welsarex.psf.sdsi.BaseActivity;
import com.welsarex.psf.sdsi.StartedApp;
import com.welsarex.psf.sdsi.nativeex.manager.PermissionManager;
import com.welsarex.psf.sdsi.nativeex.util.Device;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;


/** Permission, settings, device and clipboard jobs, called by name as the page calls them on the started app's bridge. */
@RunWith(RobolectricTestRunner.class)
public class BridgeDeviceJobsTest {
	private BaseActivity main;

	@Before
	public void setUp() {
		main = StartedApp.start();
	}

	private String call(String job, Object... args) throws Exception {
		return BridgePage.call(main, job, args);
	}

	private JSONObject answer(String function) throws Exception {
		return BridgePage.answer(main, function);
	}

	@Test
	public void hasPermissionYNAnswersWithHiddenYesNo() throws Exception {
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// both answers are hidden strings: the page gets "" either way
		assertEquals("", call("exWNHasPermissionYN", "[\"" + Manifest.permission.CAMERA + "\"]"));
	}

	@Test
	public void requestPermissionsAsksAndAnswersTheGrant() throws Exception {
		call("exWNRequestPermissions", "[\"" + Manifest.permission.CAMERA + "\"]", "onPerm");
		Intent asked = shadowOf(main).getNextStartedActivity();
		assertEquals(Manifest.permission.CAMERA, asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);

		main.onRequestPermissionsResult(PermissionManager.REQUEST_CODE_PERMISSIONS_RETRY, new String[]{Manifest.permission.CAMERA}, new int[]{0});
		JSONObject answer = answer("onPerm");
		assertEquals(0, answer.getInt("code"));
		assertEquals("exWNRequestPermissions", answer.getString(""));
	}

	@Test
	public void goAppSettingsOpensTheAppsPage() throws Exception {
		call("exWNGoAppSettings");
		// the action and the URI scheme are hidden: only the package name stands in the data
		assertEquals(main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void overlayPermissionIsAskedAndItsResultAnswered() throws Exception {
		ShadowSettings.setCanDrawOverlays(false);
		call("exWNRequestOverlayPermission", "onOverlay");
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(PermissionManager.REQUEST_CODE_OVERLAY, asked.requestCode);

		ShadowSettings.setCanDrawOverlays(true);
		shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
		assertEquals(0, answer("onOverlay").getInt("code"));
	}

	@Test
	public void checkOverlayPermissionReturnsTheSetting() throws Exception {
		ShadowSettings.setCanDrawOverlays(true);
		assertEquals("true", call("exWNCheckOverlayPermission"));
	}

	@Test
	public void areNotificationsEnabledAnswersWithHiddenYesNo() throws Exception {
		assertEquals("", call("exWNAreNotificationsEnabled"));
	}

	@Test
	public void setNotificationsEnabledOpensTheSettingsAndAnswersOnReturn() throws Exception {
		call("exWNSetNotificationsEnabled", "onNoti");
		ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Device.REQUEST_SETTINGS, opened.requestCode);
		assertEquals(main.getPackageName(), opened.intent.getStringExtra(""));

		shadowOf(main).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
		assertEquals(0, answer("onNoti").getInt("code"));
	}

	@Test
	public void androidIdAnswersThePage() throws Exception {
		call("exWNAndroidID", "onId");
		JSONObject answer = answer("onId");
		assertEquals(0, answer.getInt("code"));
		// the setting's name is hidden: no id under the (hidden) key
		assertEquals(0, answer.getJSONObject("data").length());
	}

	@Test
	public void androidIdReturnsNothingUnderTheHiddenSettingName() throws Exception {
		assertNull(call("exWNAndroidID"));
	}

	@Test
	public void googleAdIdGivesNoAnswerWithoutPlayServices() throws Exception {
		call("exWNGoogleADID", "onAd");
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(main.getWebView()).getLastEvaluatedJavascript());
	}

	@Test
	public void deviceInfoComesBackUnderHiddenKeys() throws Exception {
		JSONObject info = new JSONObject(call("exWNGetDeviceInfo"));
		assertEquals("", info.getString("msg"));
		assertTrue(info.has(""));
	}

	@Test
	public void randomIdStopsAtTheHiddenAlphabet() {
		assertThrows(IllegalArgumentException.class, () -> call("exWNGetRandomId"));
	}

	@Test
	public void versionStringIsThePackageVersion() throws Exception {
		assertEquals("1.0", call("exWNVersionString"));
	}

	@Test
	public void uSimCheckStopsAtTheHiddenServiceName() {
		assertThrows(NullPointerException.class, () -> call("exWNGetUSimCheck"));
	}

	@Test
	public void phoneNumberStopsAtTheHiddenTelephonyServiceName() throws Exception {
		assertEquals("", call("exWN_GetPhoneNumber"));
		// granted and with a number on the line, the service is still asked for under a hidden name: none comes back
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
		shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
		assertEquals("", call("exWN_GetPhoneNumber"));
	}

	@Test
	public void onPhoneNumberAnswersThatContactsMayNotBeRead() throws Exception {
		call("exWNOnPhoneNumber", "kim", "onPhone");
		assertEquals(-1001, answer("onPhone").getInt("code"));
	}

	@Test
	public void serialNoAnswersThatNoCardIsRegistered() throws Exception {
		call("exWNgetSerialNo", "onSerial");
		assertEquals("", answer("onSerial").getString("code"));
	}

	@Test
	public void deviceTokenIsMadeForTheUser() throws Exception {
		call("exWNgetDeviceToken", "onToken");
		JSONObject answer = answer("onToken");
		assertEquals("success", answer.getString("msg"));
		assertFalse(answer.getString("data").isEmpty());
	}

	@Test
	public void pushBadgeInitFailsAtTheHiddenServiceName() throws Exception {
		assertEquals("false", call("exWNPushBadgeInit"));
	}

	@Test
	public void setClipboardStringAnswersButTheServiceNameIsHidden() throws Exception {
		call("exWN_SetClipboardString", "{\"\":\"copied\"}", "onSet");
		assertEquals(0, answer("onSet").getInt("code"));
		assertFalse(((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
	}

	@Test
	public void getClipboardStringAnswersEmptyUnderTheHiddenServiceName() throws Exception {
		((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("t", "hello"));
		call("exWN_GetClipboardString", "onClip");
		assertEquals("", answer("onClip").getString("data"));
	}

	@Test
	public void getClipboardAnswersNothingToShow() throws Exception {
		call("exWN_GetClipboard", "onClip");
		assertEquals(-1, answer("onClip").getInt("code"));
	}
}
