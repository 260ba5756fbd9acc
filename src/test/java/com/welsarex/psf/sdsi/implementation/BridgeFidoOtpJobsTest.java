package com.welsarex.psf.sdsi.implementation;

import static com.welsarex.psf.sdsi.implementation.BridgePage.awaitScript;
import static com.welsarex.psf.sdsi.implementation.BridgePage.awaitUrl;
import static com.welsarex.psf.sdsi.implementation.BridgePage.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.telephony.TelephonyManager;

import com.welsarex.psf.sdsi.BaseActivity;
import com.welsarex.psf.sdsi.StartedApp;
import com.welsarex.psf.sdsi.nativeex.dotp.DOtpConnectionDelegate;
import com.welsarex.psf.sdsi.nativeex.keypad.HalfKeypadActivity;

import kftc.server.SSCServer;
import kr.or.alvivik.fido.api.KFTCBioDeviceInfo;
import kr.or.alvivik.ssc.SSCErrorMessages;
import kr.or.alvivik.ssc.communicate.BaseMessageController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;

/** The keypad, FIDO and mobile OTP jobs, called as the page calls them on the started app (OTP against the local SSC server). */
@RunWith(RobolectricTestRunner.class)
public class BridgeFidoOtpJobsTest {
	private static final String CARD = "{\"appCode\":\"APP-0001\",\"serialNo\":\"SN-0001\"}";
	private SSCServer ssc;
	private BaseActivity main;

	@Before
	public void setUp() throws Exception {
		ssc = new SSCServer();
		ssc.addCard("APP-0001", "123456");
		BaseMessageController.serverUrl = ssc.url();
		main = StartedApp.start();
	}

	@After
	public void tearDown() throws Exception {
		ssc.stop();
	}

	private void issueCardAndConnect() throws Exception {
		call(main, "exWNprocessCardToken", CARD, "cbCard");
		awaitUrl(main, "cbCard");
		call(main, "exWNRegistOfflineConnect", "cbConnect");
		awaitUrl(main, "cbConnect");
	}

	@Test
	public void customKeypadOpensTheKeypadAndACancelAnswersThePage() throws Exception {
		call(main, "exWNCustomKeypad", "{}", "onKey");
		ShadowActivity.IntentForResult keypad = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(HalfKeypadActivity.class.getName(), keypad.intent.getComponent().getClassName());
		shadowOf(main).receiveResult(keypad.intent, Activity.RESULT_CANCELED, null);
		assertTrue(awaitScript(main, "onKey").contains("-100"));
	}

	@Test
	public void fidoPhoneInfoGivesTheDeviceId() throws Exception {
		call(main, "exWNFidoGetPhoneInfo", "cbInfo");
		assertTrue(awaitUrl(main, "cbInfo").contains(KFTCBioDeviceInfo.getDeviceUniqueID(main)));
	}

	@Test
	public void fidoSaveRegInfoStopsAtTheHiddenBundleKey() throws Exception {
		call(main, "exWNFidoReqSaveRegInfo", "{\"\":\"00998001001010123ABCD|1234#5678\"}", "cbSave");
		assertTrue(awaitUrl(main, "cbSave").contains("-1110"));
	}

	@Test
	public void fidoBioRegStopsAtTheHiddenPatternColour() {
		assertThrows(StringIndexOutOfBoundsException.class, () -> call(main, "exWNFidoReqBioReg", "116", "{}", "cbReg"));
	}

	@Test
	public void fidoBioAuthStopsAtTheHiddenPatternColour() {
		assertThrows(StringIndexOutOfBoundsException.class, () -> call(main, "exWNFidoReqBioAuth", "116", "{}", "cbAuth"));
	}

	@Test
	public void fidoBioDeRegStopsAtTheHiddenPatternColour() {
		assertThrows(StringIndexOutOfBoundsException.class, () -> call(main, "exWNFidoReqBioDeReg", "116", "{}", "cbDeReg"));
	}

	@Test
	public void fingerPrintAuthFollowsTheDevicesBiometrics() throws Exception {
		assertEquals("true", call(main, "exWNIsFingerPrintAuth"));
		((ShadowBiometricManager) Shadow.extract(main.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
		assertEquals("false", call(main, "exWNIsFingerPrintAuth"));
	}

	@Test
	public void otpAuthNumAnswersAnEmptyPageAddressAsItsTargetIsHidden() throws Exception {
		main.getWebView().loadUrl("about:blank");
		call(main, "exWNRequestDOtpAuthNum", "cbNum");
		BridgePage.idle(1000);
		assertEquals("", shadowOf(main.getWebView()).getLastLoadedUrl());
	}

	@Test
	public void otpAuthReadyWithoutACardReportsIt() throws Exception {
		call(main, "exWNDOtpAuth_Ready", "cbReady");
		assertTrue(awaitUrl(main, "cbReady").contains(SSCErrorMessages.getErrorMessage(4301)));
	}

	@Test
	public void otpAuthAsksForTheTransactionUnderTheAppHash() throws Exception {
		ssc.addTransaction("SEED-1", "01", "transfer");
		call(main, "exWNprocessCardToken", CARD, "cbCard");
		awaitUrl(main, "cbCard");
		call(main, "exWNDOtpAuth_Ready", "cbReady");
		awaitUrl(main, "cbReady");
		call(main, "exWNDOtpAuth_Auth", "{\"\":\"SEED-1\"}", "cbAuth");
		// DOtpAuth asks for the transaction with the app's own hash as its seed (the page's value, read under the
		// hidden key, goes as its content): the server holds no transaction under that seed
		assertTrue(awaitUrl(main, "cbAuth").contains("[3001]"));
	}

	@Test
	public void sendMoSmsStopsAtTheHiddenCharacterSet() {
		assertThrows(IllegalArgumentException.class, () -> call(main, "exWN_sendMoSMS"));
	}

	@Test
	public void phoneNumberIsReadWithThePhonePermission() throws Exception {
		shadowOf(main.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
		shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
		call(main, "exWNgetPhoneNum", "cbPhone");
		assertTrue(awaitUrl(main, "cbPhone").contains("01012345678"));
	}

	@Test
	public void cardTokenIsStoredThenDeleted() throws Exception {
		call(main, "exWNprocessCardToken", CARD, "cbCard");
		assertTrue(awaitUrl(main, "cbCard").contains("success"));
		call(main, "exWNdeleteCard", "cbDelete");
		assertTrue(awaitUrl(main, "cbDelete").contains("success"));
	}

	@Test
	public void offlineConnectOpensAServerSession() throws Exception {
		call(main, "exWNRegistOfflineConnect", "cbConnect");
		awaitUrl(main, "cbConnect");
		assertNotNull(DOtpConnectionDelegate.serverSession);
	}

	@Test
	public void hashAppUniqGivesTheHashedAppId() throws Exception {
		call(main, "exWNRegistOfflineConnect", "cbConnect");
		awaitUrl(main, "cbConnect");
		call(main, "exWNgetHashAppUniq", "cbHash");
		assertTrue(awaitUrl(main, "cbHash").contains(DOtpConnectionDelegate.serverManager.getHashAppUniq()));
	}

	@Test
	public void regPinSetsThePinThatConfirms() throws Exception {
		issueCardAndConnect();
		call(main, "exWNRegistOfflinerequestRegPin", "{\"\":\"654321\"}", "cbRegPin");
		assertTrue(awaitUrl(main, "cbRegPin").contains(ssc.lastPinToken()));
		// the confirm job answers the page nothing: as many right PINs as would lock the card leave it open
		for (int i = 0; i < SSCServer.MAX_FAIL; i++) {
			call(main, "exWNRegistOfflinerequestConfirmPin", "{\"\":\"654321\"}", "cbPin");
			BridgePage.idle(300);
		}
		call(main, "exWNRequestCardStatus", "cbStatus");
		assertTrue(awaitUrl(main, "cbStatus").contains("normal"));
	}

	@Test
	public void regCodeConfirmWithoutASessionTellsThePage() throws Exception {
		// no session opened yet; with one, the server's answer is only logged (the page is told errors only)
		DOtpConnectionDelegate.serverManager = null;
		call(main, "exWNRegistOfflinerequestRegCodeConfirm", "cbRegCode");
		assertTrue(awaitUrl(main, "cbRegCode").startsWith("cbRegCode{"));
	}

	@Test
	public void wrongConfirmPinsLockTheCard() throws Exception {
		issueCardAndConnect();
		for (int i = 0; i < SSCServer.MAX_FAIL; i++) {
			call(main, "exWNRegistOfflinerequestConfirmPin", "{\"\":\"000000\"}", "cbPin");
			BridgePage.idle(300);
		}
		call(main, "exWNRequestCardStatus", "cbStatus");
		assertTrue(awaitUrl(main, "cbStatus").contains("locked"));
	}

	@Test
	public void tranInfoGivesTheServersTransaction() throws Exception {
		ssc.addTransaction("SEED-1", "01", "transfer");
		issueCardAndConnect();
		call(main, "exWNRequestTranInfo", "{\"\":\"SEED-1\"}", "cbTran");
		// both request fields are read under "": the seed serves as both; the page gets the info object's text
		assertTrue(awaitUrl(main, "cbTran").contains("SSCTranInfo"));
	}

	@Test
	public void tranAuthNumStopsAtTheHiddenResponseKeys() throws Exception {
		ssc.addTransaction("SEED-1", "01", "transfer");
		issueCardAndConnect();
		call(main, "exWNRequestTranAuthNum", "{\"\":\"SEED-1\"}", "cbTan");
		assertTrue(awaitUrl(main, "cbTan").contains("[4101]"));
	}

	@Test
	public void cardStatusComesFromTheServer() throws Exception {
		issueCardAndConnect();
		call(main, "exWNRequestCardStatus", "cbStatus");
		assertTrue(awaitUrl(main, "cbStatus").contains("normal"));
	}
}
