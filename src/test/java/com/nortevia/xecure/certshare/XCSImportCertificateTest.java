package com.nortevia.xecure.certshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nortevia.xecure.PageAnswers;
import com.nortevia.xecure.TestCerts;
import com.nortevia.xecure.XecureSmart;
import com.nortevia.xecure.util.XUtil;
import com.nortevia.xecurecertshare.client.TestSender;
import com.nortevia.xecurecertshare.util.XCSError;

import local.server.ShareServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import m.client.android.library.core.view.MainActivity;

/** Receiving a certificate by code (exWNGetCertificateNumber, exWNImportCertificate, request 73160) through XCSImportCertificate. */
@RunWith(RobolectricTestRunner.class)
public class XCSImportCertificateTest {
	private static final String DN = "CN=Lee,OU=Personal,O=TestOrg,C=KR";
	private final ShareServer server = new ShareServer();
	private MainActivity page;

	@Before
	public void setUp() throws Exception {
		System.setProperty("xcs.share.url", server.start());
		XUtil.initializeXecureCoreConfig(RuntimeEnvironment.getApplication(), false);
		XCSError.setLastError(0, "");
		page = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		XCSImportCertificate.getInstance().clearCertificateThread();
		server.stop();
		System.clearProperty("xcs.share.url");
	}

	private String showCode() throws Exception {
		XCSImportCertificate.getInstance().startGetAuthenticationCode(page, "onCode");
		JSONObject answer = PageAnswers.await(page, "onCode");
		assertEquals(0, answer.getInt("code"));
		String code = answer.getString("data");
		assertEquals(12, code.length());
		return code;
	}

	@Test
	public void importStoresTheCertificateSentUnderTheShownCode() throws Exception {
		String code = showCode();
		byte[][] cert = TestCerts.make(DN, "certPw12!!", 365);
		assertTrue(server.put(code, TestSender.seal("share-pw", code, cert[0], cert[1])));

		XCSImportCertificate.getInstance().startGetCertificate(page, "onCert", "{\"packet\":\"share-pw\"}");
		JSONObject answer = PageAnswers.await(page, "onCert");
		assertEquals(0, answer.getInt("code"));
		assertTrue(XecureSmart.getInstance().getCertTree(1401, 2, 14, 0, answer.getString("data"), null).length() > 0);
		assertNotNull(XecureSmart.getInstance().certificateSignDataCMS_("x", "certPw12!!", "{\"dn\":\"" + DN + "\"}"));
	}

	@Test
	public void wrongSharePasswordStoresNothing() throws Exception {
		String code = showCode();
		byte[][] cert = TestCerts.make(DN, "certPw12!!", 365);
		server.put(code, TestSender.seal("share-pw", code, cert[0], cert[1]));

		XCSImportCertificate.getInstance().startGetCertificate(page, "onCert", "{\"packet\":\"other\"}");
		assertEquals(XCSError.ERR_PASSWORD, PageAnswers.await(page, "onCert").getInt("code"));
		assertEquals("", XecureSmart.getInstance().getCertTree(1401, 2, 0, 0, "", null));
	}

	@Test
	public void cancelledPasswordScreenTellsThePage() throws Exception {
		showCode();
		XCSImportCertificate.getInstance().onActivityResult(73160, Activity.RESULT_CANCELED, null);
		assertEquals(3, PageAnswers.await(page, "onCode").getInt("code"));
	}
}
