package com.welsarex.psf.sdsi.implementation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.welsarex.psf.sdsi.BaseActivity;
import com.welsarex.psf.sdsi.StartedApp;
import com.barun.appiron.android.AppIron;
import com.welsarex.psf.sdsi.nativeex.daummap.SdEpostFinder;
import com.welsarex.psf.sdsi.nativeex.nfc.NFCActivity;
import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.idcard.design.IDCardDesignOneCameraPreviewActivity;
import com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.idcard.design2.IDCardDesignTwoCameraPreviewActivity;
import com.welsarex.psf.sdsi.nativeex.qrscan.QRScanLoginActivity;
import com.welsarex.psf.sdsi.nativeex.qrscan.QRScanManager;
import com.welsarex.psf.sdsi.nativeex.qrscan.QRScanPaymentActivity;
import com.welsarex.psf.sdsi.nativeex.qrscan.QRScannerPaymentSendActivity;
import com.welsarex.psf.sdsi.nativeex.util.Device;
import com.welsarex.psf.sdsi.nativeex.webview.EcidWebViewActivity;
import com.welsarex.psf.sdsi.nativeex.webview.GiftWebViewActivity;
import com.welsarex.psf.sdsi.nativeex.webview.HanaWalletWebViewActivity;
import com.welsarex.psf.sdsi.nativeex.webview.MyDataWebViewActivity;
import com.welsarex.psf.sdsi.nativeex.webview.WebViewManager;
import com.welsarex.psf.sdsi.nativeex.webview.WireBarleyWebViewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** Jobs that open screens or outside apps (web views, contacts, speech, address, NFC, QR, OCR, face print, Pass, AppIron), called by name on the started app's bridge. */
@RunWith(RobolectricTestRunner.class)
public class BridgeScreenJobsTest {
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

	private ShadowActivity.IntentForResult opened(Class<?> screen) {
		ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(screen.getName(), next.intent.getComponent().getClassName());
		return next;
	}

	@Test
	public void ecidWebViewOpensOnTheAddress() throws Exception {
		call("exWNEcidWebView", "{\"url\":\"https://127.0.0.1/ecid\"}", "onEcid");
		Intent ecid = shadowOf(main).getNextStartedActivity();
		assertEquals(EcidWebViewActivity.class.getName(), ecid.getComponent().getClassName());
		assertEquals("https://127.0.0.1/ecid", ecid.getStringExtra("url"));
	}

	@Test
	public void myDataWebViewOpensAndAnswersOnReturn() throws Exception {
		call("exWNMyDataWebView", "{\"url\":\"https://127.0.0.1/mydata\"}", "onMyData");
		ShadowActivity.IntentForResult next = opened(MyDataWebViewActivity.class);
		assertEquals(WebViewManager.MYDATA_REQUEST_CODE, next.requestCode);

		shadowOf(main).receiveResult(next.intent, Activity.RESULT_OK, new Intent());
		assertEquals(0, answer("onMyData").getInt("code"));
	}

	@Test
	public void myDataWebViewCloseAnswers() throws Exception {
		call("exWNMyDataWebViewClose", "onClosed");
		assertEquals(0, answer("onClosed").getInt("code"));
	}

	@Test
	public void giftWebViewOpens() throws Exception {
		call("exWNGiftWebView", "{\"url\":\"https://127.0.0.1/gift\"}", "onGift");
		assertEquals(WebViewManager.GIFT_REQUEST_CODE, opened(GiftWebViewActivity.class).requestCode);
	}

	@Test
	public void wireBarleyWebViewOpensAndAnswersOnReturn() throws Exception {
		call("exWNWireBarleyWebView", "{\"url\":\"https://127.0.0.1/wb\"}", "onWire");
		ShadowActivity.IntentForResult next = opened(WireBarleyWebViewActivity.class);
		assertEquals(WebViewManager.WIRE_BARLEY_REQUEST_CODE, next.requestCode);

		shadowOf(main).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
		assertEquals(-1, answer("onWire").getInt("code"));
	}

	@Test
	public void hanaWalletWebViewOpensAndAnswersOnReturn() throws Exception {
		call("exWNHanaWalletWebView", "{\"url\":\"https://127.0.0.1/wallet\"}", "onWallet");
		ShadowActivity.IntentForResult next = opened(HanaWalletWebViewActivity.class);
		assertEquals(WebViewManager.HANA_WALLET_REQUEST_CODE, next.requestCode);

		shadowOf(main).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
		assertEquals(-1, answer("onWallet").getInt("code"));
	}

	@Test
	public void getContactsAnswersThatContactsMayNotBeRead() throws Exception {
		// the contacts permission's name is hidden: it is never granted
		call("exWNGetContacts", "kim", "onContacts");
		assertEquals(-1001, answer("onContacts").getInt("code"));
	}

	@Test
	public void speechInputHandsTheFirstMatchToThePage() throws Exception {
		call("exWNSpeechInput", "onSpeech");
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Device.REQUEST_SPEECH, asked.requestCode);

		Intent heard = new Intent().putStringArrayListExtra("", new ArrayList<>(Arrays.asList("hello", "yellow")));
		shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, heard);
		assertEquals("hello", answer("onSpeech").getJSONObject("data").getString(""));
	}

	@Test
	public void epostDataSearchGivesNoAnswer() throws Exception {
		// coordinates and query all read the one hidden key; the search stops at its hidden request method
		call("exWNEpostData", "{\"\":\"37.57\"}", "onEpost");
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(main.getWebView()).getLastEvaluatedJavascript());
	}

	@Test
	public void findEpostOpensTheFinder() throws Exception {
		call("exWNFindEpost", "onFound");
		opened(SdEpostFinder.class);
	}

	@Test
	public void nfcOpensTheTouchScreen() throws Exception {
		call("exWN_NFC", "{\"\":\"https://127.0.0.1/touch\"}", "onNfc");
		assertEquals("https://127.0.0.1/touch", opened(NFCActivity.class).intent.getStringExtra(""));
	}

	@Test
	public void qrScanPaymentHandsTheScannedCodeToThePage() throws Exception {
		call("exWNQRScanPayment", "onPay");
		ShadowActivity.IntentForResult scan = opened(QRScanPaymentActivity.class);

		Intent scanned = new Intent().putExtra("SCAN_RESULT", "PAY-123").putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, scanned);
		assertEquals("PAY-123", answer("onPay").getJSONObject("data").getString(""));
	}

	@Test
	public void qrScanPaymentWithRequestOpensTheScanner() throws Exception {
		call("exWNQRScanPayment", "{}", "onPay");
		assertEquals(QRScanManager.REQUEST_CODE_SCAN, opened(QRScanPaymentActivity.class).requestCode);
	}

	@Test
	public void qrScanPaymentSendOpensItsScanner() throws Exception {
		call("exWNQRScanPaymentSend", "onSend");
		opened(QRScannerPaymentSendActivity.class);
	}

	@Test
	public void qrScanLoginOpensItsScanner() throws Exception {
		call("exWNQRScanLogin", "onLogin");
		opened(QRScanLoginActivity.class);
	}

	@Test
	public void idCardOcrStopsAtTheHiddenPermissionAnswerKey() throws Exception {
		// the permission answer is read under a hidden key: no camera screen opens
		call("exWNIDCardOCR", "onOcr");
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void idCardDesignOneOcrOpensItsCamera() throws Exception {
		call("exWNIDCardDesignOneOCR", "onOcr");
		assertEquals(300, opened(IDCardDesignOneCameraPreviewActivity.class).requestCode);
	}

	@Test
	public void idCardDesignTwoOcrOpensItsCamera() throws Exception {
		call("exWNIDCardDesignTwoOCR", "onOcr");
		assertEquals(300, opened(IDCardDesignTwoCameraPreviewActivity.class).requestCode);
	}

	@Test
	public void idCardTOcrStopsAtTheHiddenPermissionAnswerKey() throws Exception {
		call("exWNIDCardTOCR", "onOcr");
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void creditCardOcrStopsAtTheHiddenPermissionAnswerKey() throws Exception {
		call("exWNCreditCardOCR", "onOcr");
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void paperOcrStopsAtTheHiddenPermissionAnswerKey() throws Exception {
		call("exWNPaperOCR", "onOcr");
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void mobileOcrTellsThatThePayAppIsMissing() throws Exception {
		call("exWNMobileOCR", "{}", "onMobile");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void checkFacePrintReportsTheRefusedEngine() throws Exception {
		File photo = new File(main.getFilesDir(), "face.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		call("exWNCheckFacePrint", "{\"\":\"" + photo.getAbsolutePath() + "\"}", "onFace");
		assertTrue(answer("onFace").getInt("code") < 0);
	}

	@Test
	public void passAppAuthOpensTheStoreForTheMissingApp() throws Exception {
		call("exWNPassAppAuth", "{}", "onPass");
		// store action and address are hidden
		assertEquals("", shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void appFakeCheckIsRefused() throws Exception {
		call("exWNAppFakeCheck", "onFake");
		for (int i = 0; i < 100 && shadowOf(main.getWebView()).getLastEvaluatedJavascript() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(AppIron.ERR_NOT_VERIFIED, answer("onFake").getLong("code"));
	}

	@Test
	public void appIronAuthRejectsARequestWithoutServer() throws Exception {
		call("exWNAppIronAuth", "{}", "onIron");
		assertEquals(-101, answer("onIron").getInt("code"));
	}

	@Test
	public void appIronResultDataIsTheLastResult() throws Exception {
		assertEquals(-1, new JSONObject(call("exWNGetAppIronResultData")).getInt("code"));
	}
}
