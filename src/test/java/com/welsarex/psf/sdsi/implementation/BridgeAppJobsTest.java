package com.welsarex.psf.sdsi.implementation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.CookieManager;

import com.welsarex.psf.sdsi.BaseActivity;
import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.StartedApp;
import com.welsarex.psf.sdsi.nativeex.intro.IntroViewController;
import com.welsarex.psf.sdsi.nativeex.progress.ProgressDialogManager;

import m.client.android.library.core.utils.CommonLibUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** Progress, share, app, shake, picker and password jobs, called by name as the page calls them on the started app's bridge. */
@RunWith(RobolectricTestRunner.class)
public class BridgeAppJobsTest {
	private BaseActivity main;

	@Before
	public void setUp() {
		main = StartedApp.start();
		ProgressDialogManager.getInstance().forceDismiss();
	}

	@After
	public void tearDown() {
		ProgressDialogManager.getInstance().forceDismiss();
	}

	private String call(String job, Object... args) throws Exception {
		return BridgePage.call(main, job, args);
	}

	private JSONObject answer(String function) throws Exception {
		return BridgePage.answer(main, function);
	}

	@Test
	public void progressBarInitShowsOneDialog() throws Exception {
		assertEquals("1", call("exWNProgressBarInit"));
		assertEquals("1", call("exWNProgressBarInit"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void progressBarShowCountsEachCall() throws Exception {
		call("exWNProgressBarShow");
		assertEquals("2", call("exWNProgressBarShow"));
	}

	@Test
	public void progressBarStackIsTheCount() throws Exception {
		call("exWNProgressBarShow");
		assertEquals("1", call("exWNGetProgressBarStack"));
	}

	@Test
	public void progressBarCloseHidesTheLastOne() throws Exception {
		call("exWNProgressBarShow");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("0", call("exWNProgressBarClose"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void shareOpensTheChooserAndAnswers() throws Exception {
		call("exWNShare", "{\"\":\"shared text\"}", "onShare");
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("shared text", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(""));
		assertEquals(0, answer("onShare").getInt(""));
	}

	@Test
	public void imageTextShareSendsTheText() throws Exception {
		call("exWNImageTextShare", "{\"\":\"title\"}");
		Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
	}

	@Test
	public void webViewCaptureAnswersAfterItsDelay() throws Exception {
		call("exWNWebViewCapture", "onCapture");
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		JSONObject answer = answer("onCapture");
		assertTrue(answer.getBoolean("result"));
		assertTrue(new File(answer.getString("path")).exists());
	}

	@Test
	public void callAppOpensTheSchemeOfAMissingApp() throws Exception {
		call("exWNCallApp", "{\"\":\"com.example.pay\"}");
		assertEquals("com.example.pay", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void smartOtpAppOpensTheHiddenPackagesScheme() throws Exception {
		call("exWNSmartOtpApp", "com.example.otp");
		// the OTP app's package names are hidden: the scheme carries none
		assertEquals("", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void appExitFinishesAndEndsTheProcess() throws Exception {
		call("exWNAppExit");
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void cashClearEmptiesTheCacheAndAnswers() throws Exception {
		File cached = new File(main.getCacheDir(), "page.js");
		new FileOutputStream(cached).close();
		call("exWNCashClear", "onCash");
		assertFalse(cached.exists());
		assertTrue(answer("onCash").getBoolean(""));
	}

	@Test
	public void clearApplicationCacheEmptiesTheCache() throws Exception {
		File cached = new File(main.getCacheDir(), "page.js");
		new FileOutputStream(cached).close();
		call("exWNClearApplicationCache");
		assertFalse(cached.exists());
	}

	@Test
	public void cookieRemoveDropsTheCookiesAndAnswers() throws Exception {
		CookieManager.getInstance().setCookie("https://127.0.0.1/", "session=1");
		call("exWNCookieRemove", "onCookie");
		assertNull(CookieManager.getInstance().getCookie("https://127.0.0.1/"));
		assertTrue(answer("onCookie").getBoolean(""));
	}

	@Test
	public void dataInitAnswersTheDeletion() throws Exception {
		call("exWNDataInit", "onInit");
		assertEquals("", answer("onInit").getString("code"));
	}

	@Test
	public void versionCheckAnswersTheRequestError() throws Exception {
		String saved = IntroViewController.defaultServerUrl;
		IntroViewController.defaultServerUrl = "http://127.0.0.1";
		try {
			call("exWNVersionCheck", "AOS", "onVersion");
			for (int i = 0; i < 100 && shadowOf(main.getWebView()).getLastEvaluatedJavascript() == null; i++) {
				Thread.sleep(50);
				ShadowLooper.idleMainLooper();
			}
			// the request method is hidden: the request never leaves, the page gets the error
			assertEquals(-1, answer("onVersion").getInt("code"));
		} finally {
			IntroViewController.defaultServerUrl = saved;
		}
	}

	@Test
	public void getFilePathAnswersThatNoCertificateIsStored() throws Exception {
		call("exWNGetFilePath", "CN=Kim,OU=Personal,O=TestOrg,C=KR", "onPath");
		assertEquals(1009, answer("onPath").getInt("code"));
	}

	@Test
	public void naraSarangOpensTheScheme() throws Exception {
		call("exWNNaraSarang", "naras://pay", "onNara");
		assertEquals("naras://pay", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void shakeDetectorMethodIsStoredAndAnswered() throws Exception {
		call("exWNSetShakeDetectorMethod", "{\"\":\"onShaken\"}", "onShake");
		assertEquals("onShaken", CommonLibUtil.getVariableFromStorage("", main));
		assertEquals(0, answer("onShake").getInt(""));
	}

	@Test
	public void removeShakeDetectorMethodForgetsIt() throws Exception {
		CommonLibUtil.setVariableToStorage("", "onShaken", main);
		call("exWNRemoveShakeDetectorMethod", "onUnshake");
		assertEquals("", CommonLibUtil.getVariableFromStorage("", main));
		assertEquals(0, answer("onUnshake").getInt(""));
	}

	@Test
	public void yearMonthPickerAnswersThePick() throws Exception {
		call("exWNYearMonthPickerDialog", "onPicked");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertEquals(0, answer("onPicked").getInt("code"));
	}

	@Test
	public void yearMonthPickerWithStartValuesAnswersThePick() throws Exception {
		call("exWNYearMonthPickerDialog", "{}", "onPicked");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertEquals(0, answer("onPicked").getInt("code"));
	}

	@Test
	public void checkPossiblePasswordPassesEvenAWeakOneUnderHiddenMessages() throws Exception {
		// each policy message is a hidden "", the same as the success text: "1234" (sequential) comes back as accepted
		call("exWNCheckPossiblePassword", "{\"\":\"1234\"}", "onPossible");
		assertEquals(0, answer("onPossible").getInt("code"));
	}

	@Test
	public void isInValidPasswordAnswersTheWrongLength() throws Exception {
		call("exWNIsInValidPassword", "abc", "onInvalid");
		assertEquals("3", answer("onInvalid").getString(""));
	}

	@Test
	public void checkPasswordAnswersThatTheCertificateCannotBeRead() throws Exception {
		call("exWNCheckPassword", "{}", "onCheck");
		assertEquals(1003, answer("onCheck").getInt("code"));
	}

	@Test
	public void generateNonceAnswersANonce() throws Exception {
		call("exWNGenerateNonce", "{\"noncelen\":16}", "onNonce");
		assertTrue(answer("onNonce").getString("data").matches("[0-9a-f]{32}"));
	}

	@Test
	public void encodeToStringIsBase64() throws Exception {
		assertEquals("aGVsbG8=", call("exWNEncodeToString", "hello"));
	}
}
