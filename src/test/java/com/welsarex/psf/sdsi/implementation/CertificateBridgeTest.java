package com.welsarex.psf.sdsi.implementation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.nortevia.xecure.PageAnswers;
import com.nortevia.xecure.TestCerts;
import com.welsarex.psf.sdsi.BaseActivity;
import com.welsarex.psf.sdsi.StartedApp;

import local.server.ShareServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Certificate jobs as the page calls them on the started app's bridge. */
@RunWith(RobolectricTestRunner.class)
public class CertificateBridgeTest {
	private static final String DN = "CN=Choi,OU=Personal,O=TestOrg,C=KR";
	private final ShareServer server = new ShareServer();
	private BaseActivity main;
	private ExtendWNInterface bridge;

	@Before
	public void setUp() throws Exception {
		System.setProperty("xcs.share.url", server.start());
		main = StartedApp.start();
		bridge = StartedApp.bridge(main);
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("xcs.share.url");
	}

	@Test
	public void storedCertificateIsListedAndDeleted() throws Exception {
		TestCerts.store(1401, DN, "certPw12!!");
		assertEquals(1, new JSONArray(bridge.exWNGetCertTree(2, 0)).length());
		assertEquals(0, bridge.exWNDeleteCertificateWithSubjectDN(DN));
		assertEquals(0, new JSONArray(bridge.exWNGetCertTree(2, 0)).length());
	}

	@Test
	public void blockEncryptionRoundTrips() {
		String enc = bridge.exWNBlockEnc("secret text", "key-1");
		assertNotNull(enc);
		assertEquals("secret text", bridge.exWNBlockDec(enc, "key-1"));
	}

	@Test
	public void importShowsACodeFromTheShareServer() throws Exception {
		bridge.exWNGetCertificateNumber("onCode");
		assertEquals(12, PageAnswers.await(main, "onCode").getString("data").length());
		bridge.exWNImportClearCertificateThread();
	}
}
