package com.welsarex.psf.sdsi.nativeex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortevia.xecure.PageAnswers;
import com.nortevia.xecure.util.XUtil;

import local.server.CmpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import m.client.android.library.core.view.MainActivity;

/** KICA jobs (exWNIssue, exWNGetFilePath, exWNRevocation) through KICACertManager against the local CA. */
@RunWith(RobolectricTestRunner.class)
public class KICACertManagerTest {
	private final CmpServer server = new CmpServer();
	private MainActivity page;
	private KICACertManager kica;

	@Before
	public void setUp() throws Exception {
		System.setProperty("kica.cmp.port", String.valueOf(server.start()));
		server.register("REF1", "AUTH1", "CN=Hong,OU=Personal,O=LocalCA,C=KR");
		XUtil.initializeXecureCoreConfig(RuntimeEnvironment.getApplication(), false);
		page = Robolectric.buildActivity(MainActivity.class).setup().get();
		kica = KICACertManager.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		System.clearProperty("kica.cmp.port");
	}

	@Test
	public void issueRunsTheCmpExchangeThenStopsAtTheHiddenResultKeys() throws Exception {
		kica.issueCertificate("onIssue", "REF1", "AUTH1", "{}", "{}");
		JSONObject answer = PageAnswers.awaitAfter(page, "onIssue");
		assertEquals(1003, answer.getInt("code"));
		assertTrue(server.getRequests().contains("0"));
	}

	@Test
	public void issueWithAWrongCodeIsRefusedByTheCa() throws Exception {
		kica.issueCertificate("onIssue", "REF1", "AUTH9", "{}", "{}");
		JSONObject answer = PageAnswers.awaitAfter(page, "onIssue");
		assertEquals(1003, answer.getInt("code"));
		assertTrue(answer.getString("msg").contains("wrong authorisation code"));
	}

	@Test
	public void issueWithoutTheCaAnswersNetworkError() throws Exception {
		server.stop();
		kica.issueCertificate("onIssue", "REF1", "AUTH1", "{}", "{}");
		assertEquals(1002, PageAnswers.awaitAfter(page, "onIssue").getInt("code"));
	}

	@Test
	public void issueNeedsEveryField() throws Exception {
		kica.issueCertificate("onIssue", "", "AUTH1", "{}", "{}");
		assertEquals(1001, PageAnswers.awaitAfter(page, "onIssue").getInt("code"));
	}

	@Test
	public void pathsOutsideTheStoreAreRefused() throws Exception {
		kica.checkCertificateExists(RuntimeEnvironment.getApplication(), "CN=Hong,O=LocalCA", "onPath");
		assertEquals(1009, PageAnswers.awaitAfter(page, "onPath").getInt("code"));
		kica.revokeCertificate("onRevoke", "CN=Hong,O=LocalCA", "{}", 0);
		assertEquals(1004, PageAnswers.awaitAfter(page, "onRevoke").getInt("code"));
	}
}
