package com.nortevia.xecure.certshare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.nortevia.xecure.PageAnswers;
import com.nortevia.xecure.TestCerts;
import com.nortevia.xecure.util.XUtil;
import com.nortevia.xecurecertshare.client.TestSender;

import local.server.ShareServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.view.MainActivity;

/** Sharing a certificate by code (exWNGetCertificateNumberForExport, exWNExportCertificate) through XCSExportCertificate. */
@RunWith(RobolectricTestRunner.class)
public class XCSExportCertificateTest {
	private static final String DN = "CN=Park,OU=Personal,O=TestOrg,C=KR";
	private final ShareServer server = new ShareServer();
	private MainActivity page;

	@Before
	public void setUp() throws Exception {
		System.setProperty("xcs.share.url", server.start());
		CommonLibUtil.setVariable("", "TEST");
		XUtil.initializeXecureCoreConfig(RuntimeEnvironment.getApplication(), false);
		page = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		XCSExportCertificate.getInstance().clearCertificateThread();
		server.stop();
		System.clearProperty("xcs.share.url");
	}

	@Test
	public void exportSendsTheStoredCertificateUnderTheShownCode() throws Exception {
		byte[][] cert = TestCerts.store(1401, DN, "certPw12!!");
		XCSExportCertificate.getInstance().startGetAuthenticationCode(page, "onCode");
		JSONObject codeAnswer = PageAnswers.awaitAfter(page, "onCode");
		assertEquals(0, codeAnswer.getInt("code"));
		String code = codeAnswer.getString("data");
		assertEquals(12, code.length());

		XCSExportCertificate.getInstance().exportCertificate(page, "onExport", DN, "{\"packet\":\"share-pw\"}");
		assertEquals(0, PageAnswers.awaitAfter(page, "onExport").getInt("code"));
		assertArrayEquals(cert[0], TestSender.open("share-pw", code, server.take(code)).getCertificate());

		// a later export of a name with no certificate fails and sends nothing
		XCSExportCertificate.getInstance().startGetAuthenticationCode(page, "onCode");
		String second = PageAnswers.awaitAfter(page, "onCode").getString("data");
		XCSExportCertificate.getInstance().exportCertificate(page, "onExport", "CN=Nobody,OU=Personal,O=TestOrg,C=KR", "{\"packet\":\"share-pw\"}");
		assertNotEquals(0, PageAnswers.awaitAfter(page, "onExport").getInt("code"));
		assertNull(server.take(second));
	}
}
