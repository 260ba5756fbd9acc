package com.welsarex.psf.sdsi.implementation;

import static com.welsarex.psf.sdsi.implementation.BridgePage.awaitUrl;
import static com.welsarex.psf.sdsi.implementation.BridgePage.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.nortevia.xecure.PageAnswers;
import com.nortevia.xecure.TestCerts;
import com.nortevia.xecurecertshare.client.TestSender;
import com.nortevia.xecurecertshare.util.XCSError;
import com.welsarex.psf.sdsi.BaseActivity;
import com.welsarex.psf.sdsi.StartedApp;
import com.welsarex.psf.sdsi.nativeex.keypad.HalfKeypadActivity;

import local.server.CmpServer;
import local.server.ShareServer;

import m.client.android.library.core.utils.CommonLibUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The certificate jobs not yet tested through the bridge, called as the page calls them on the started app. */
@RunWith(RobolectricTestRunner.class)
public class BridgeCertificateJobsTest {
	private static final String DN = "CN=Choi,OU=Personal,O=TestOrg,C=KR";
	private static final String PW = "certPw12!!";
	private final ShareServer share = new ShareServer();
	private final CmpServer ca = new CmpServer();
	private BaseActivity main;
	private byte[][] cert;

	@Before
	public void setUp() throws Exception {
		System.setProperty("xcs.share.url", share.start());
		System.setProperty("kica.cmp.port", String.valueOf(ca.start()));
		main = StartedApp.start();
		CommonLibUtil.setVariable("", "TEST"); // the share server's kind, a variable the page sets (its name is hidden)
		cert = TestCerts.store(1401, DN, PW);
	}

	@After
	public void tearDown() throws Exception {
		call(main, "exWNExportClearCertificateThread");
		call(main, "exWNImportClearCertificateThread");
		share.stop();
		ca.stop();
		System.clearProperty("xcs.share.url");
		System.clearProperty("kica.cmp.port");
	}

	@Test
	public void exportShowsACodeThenSendsTheCertificateUnderIt() throws Exception {
		call(main, "exWNGetCertificateNumberForExport", "onCode");
		String code = PageAnswers.awaitAfter(main, "onCode").getString("data");
		call(main, "exWNExportCertificate", "onExport", DN, "{\"packet\":\"share-pw\"}");
		assertEquals(0, PageAnswers.awaitAfter(main, "onExport").getInt("code"));
		assertArrayEquals(cert[0], TestSender.open("share-pw", code, share.take(code)).getCertificate());
	}

	@Test
	public void clearedExportSendsNothing() throws Exception {
		call(main, "exWNGetCertificateNumberForExport", "onCode");
		String code = PageAnswers.awaitAfter(main, "onCode").getString("data");
		call(main, "exWNExportClearCertificateThread");
		call(main, "exWNExportCertificate", "onExport", DN, "{\"packet\":\"share-pw\"}");
		assertNotEquals(0, PageAnswers.awaitAfter(main, "onExport").getInt("code"));
		assertNull(share.take(code));
	}

	@Test
	public void importWithTheSharePasswordStoresTheSentCertificate() throws Exception {
		String code = showImportCode();
		byte[][] other = TestCerts.make("CN=Lee,O=TestOrg,C=KR", PW, 365);
		share.put(code, TestSender.seal("share-pw", code, other[0], other[1]));
		call(main, "exWNImportCertificate", "onCert", "{\"packet\":\"share-pw\"}");
		assertEquals(0, PageAnswers.await(main, "onCert").getInt("code"));
		assertEquals(1, new JSONArray(call(main, "exWNGetCertTree", 2, 0, "Lee")).length());
	}

	@Test
	public void importWithoutOptionsSendsTheSharePasswordUnderAHiddenKey() throws Exception {
		String code = showImportCode();
		byte[][] other = TestCerts.make("CN=Lee,O=TestOrg,C=KR", PW, 365);
		share.put(code, TestSender.seal("share-pw", code, other[0], other[1]));
		call(main, "exWNImportCertificate", "onCert");
		assertEquals(XCSError.ERR_PASSWORD, PageAnswers.await(main, "onCert").getInt("code"));
		assertEquals(0, new JSONArray(call(main, "exWNGetCertTree", 2, 0, "Lee")).length());
	}

	private String showImportCode() throws Exception {
		call(main, "exWNGetCertificateNumber", "onCode");
		return PageAnswers.await(main, "onCode").getString("data");
	}

	@Test
	public void certTreeWithSearchTextListsTheMatchingCertificates() throws Exception {
		assertEquals(1, new JSONArray(call(main, "exWNGetCertTree", 2, 0, "Choi")).length());
		assertEquals(0, new JSONArray(call(main, "exWNGetCertTree", 2, 0, "Kim")).length());
	}

	@Test
	public void certTreeSearchListsAllAsItsSearchValueIsHidden() throws Exception {
		// the search value is built from hidden strings (""), and every field name is hidden: one key "" a certificate
		JSONArray list = new JSONArray(call(main, "exWNGetCertTree_Search", 2, 0, true));
		assertEquals(1, list.length());
		assertEquals(TestCerts.POLICY, list.getJSONObject(0).getString(""));
	}

	@Test
	public void changePasswordReprotectsTheKey() throws Exception {
		call(main, "exWNChangePassword", "onPw", DN, PW, "newPw12!!", "newPw12!!");
		assertEquals(0, PageAnswers.await(main, "onPw").getInt("code"));
		call(main, "exWNCertificateSignDataCMSAddOption", "{\"dn\":\"" + DN + "\",\"password\":\"" + PW + "\",\"callback\":\"onCms\"}", "x");
		assertEquals(-2, PageAnswers.await(main, "onCms").getInt("code"));
	}

	@Test
	public void verifyPasswordReadsSaltAndDigestUnderOneHiddenKey() throws Exception {
		// salt and expected digest are both read under "": a right password cannot match
		assertEquals("-1", call(main, "exWNVerifyPassword", 0, ":pw", "{\"\":\"00ff\"}"));
	}

	@Test
	public void checkCertOidStopsAtTheHiddenErrorSeparators() {
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> call(main, "exWNCheckCertOID", "{\"\":\"" + DN + "\"}", "onOid"));
	}

	@Test
	public void makeSignDataSignsTheConsentsWithTheStoredCertificate() throws Exception {
		// the page sends the request first and its callback second; the subject DN travels under the hidden key ""
		call(main, "exWNMakeSignData", "{\"\":\"" + DN + "\"}", "onSignData");
		assertTrue(awaitUrl(main, "onSignData").contains("\"code\":\"0\""));
	}

	@Test
	public void signDataCmsAnswersNobodyAsItsOptionKeysAreHidden() throws Exception {
		call(main, "exWNCertificateSignDataCMS", "{\"\":\"" + DN + "\"}", "transfer 100");
		BridgePage.idle(500);
		assertEquals("file:///android_asset/www/index.html", shadowOf(main.getWebView()).getLastLoadedUrl());
	}

	@Test
	public void signDataCmsAddOptionSignsWithTheNamedCertificate() throws Exception {
		call(main, "exWNCertificateSignDataCMSAddOption", "{\"dn\":\"" + DN + "\",\"password\":\"" + PW + "\",\"callback\":\"onCms\"}", "transfer 100");
		org.json.JSONObject answer = PageAnswers.await(main, "onCms");
		assertEquals(0, answer.getInt("code"));
		assertTrue(answer.getString("data").length() > 100);
	}

	@Test
	public void signDataAuthAsksForThePasswordOnTheKeypad() throws Exception {
		call(main, "exWNCertificateSignDataAuth", "{}", "transfer 100");
		ShadowActivity.IntentForResult keypad = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(HalfKeypadActivity.class.getName(), keypad.intent.getComponent().getClassName());
		assertEquals(10006, keypad.requestCode);
	}

	@Test
	public void signDataAuthAddOptionAsksForThePasswordOnTheKeypad() throws Exception {
		call(main, "exWNCertificateSignDataAuthAddOption", "{}", "transfer 100");
		ShadowActivity.IntentForResult keypad = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(HalfKeypadActivity.class.getName(), keypad.intent.getComponent().getClassName());
		assertEquals(10006, keypad.requestCode);
		// a key that is no JSON opens no keypad
		shadowOf(main).clearNextStartedActivities();
		call(main, "exWNCertificateSignDataAuthAddOption", "not json", "transfer 100");
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void issueRunsTheCmpExchangeThenStopsAtTheHiddenResultKeys() throws Exception {
		// every field of the page's request is read under "": reference and code are one value
		ca.register("REF1", "REF1", "CN=Hong,OU=Personal,O=LocalCA,C=KR");
		call(main, "exWNIssue", "{\"\":\"REF1\"}", "onIssue");
		assertEquals(1003, PageAnswers.awaitAfter(main, "onIssue").getInt("code"));
		assertTrue(ca.getRequests().contains("0"));
	}

	@Test
	public void reIssueRunsTheKeyRecoveryThenStopsAtTheHiddenResultKeys() throws Exception {
		ca.register("REF1", "REF1", "CN=Hong,OU=Personal,O=LocalCA,C=KR");
		call(main, "exWNReIssue", "{\"\":\"REF1\"}", "onReIssue");
		assertEquals(1003, PageAnswers.awaitAfter(main, "onReIssue").getInt("code"));
		assertTrue(ca.getRequests().contains("9"));
	}

	@Test
	public void certUpdateTakesThePasswordOnlyFromTheKeypad() throws Exception {
		// the password is the keypad's cipher text: a plain one decrypts to nothing and the request is refused
		call(main, "exWNCertUpdate", "{\"\":\"" + DN + "\"}", "onUpdate");
		assertEquals(1001, PageAnswers.awaitAfter(main, "onUpdate").getInt("code"));
		assertTrue(ca.getRequests().isEmpty());
	}

	@Test
	public void revocationStopsAtTheHiddenPathSeparators() throws Exception {
		// the certificate's path is joined with hidden separators: it falls outside the store and is refused
		call(main, "exWNRevocation", "{\"\":\"" + DN + "\"}", "onRevoke");
		assertEquals(1004, PageAnswers.awaitAfter(main, "onRevoke").getInt("code"));
		assertTrue(ca.getRequests().isEmpty());
	}
}
