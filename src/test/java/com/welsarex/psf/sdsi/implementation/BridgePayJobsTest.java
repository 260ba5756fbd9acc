package com.welsarex.psf.sdsi.implementation;

import static com.welsarex.psf.sdsi.implementation.BridgePage.awaitScript;
import static com.welsarex.psf.sdsi.implementation.BridgePage.call;
import static org.junit.Assert.assertTrue;

import com.welsarex.psf.sdsi.BaseActivity;
import com.welsarex.psf.sdsi.StartedApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The BankPay jobs, called as the page calls them on the started app: the page's keys are hidden (every value travels
 * under ""), and no request leaves the device without a payment session.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgePayJobsTest {
	private BaseActivity main;

	@Before
	public void setUp() throws Exception {
		main = StartedApp.start();
	}

	private void assertRefusedWithoutSession(String callback) throws Exception {
		assertTrue(awaitScript(main, callback + "(").contains("\"code\":-1"));
	}

	@Test
	public void createQrFailsWithoutASession() throws Exception {
		call(main, "exWNBpayRequestCreateQR", "{\"\":\"https://partner.example/qr\"}", "cbQr");
		assertRefusedWithoutSession("cbQr");
	}

	@Test
	public void resultMpmFailsWithoutASession() throws Exception {
		call(main, "exWNBpayResultMPM", "{\"\":\"https://partner.example/mpm\"}", "cbMpm");
		assertRefusedWithoutSession("cbMpm");
	}

	@Test
	public void resultQrFailsWithoutASession() throws Exception {
		call(main, "exWNBpayResultQR", "{\"\":\"https://partner.example/result\"}", "cbResult");
		assertRefusedWithoutSession("cbResult");
	}

	@Test
	public void partnerInfoFailsWithoutASession() throws Exception {
		call(main, "exWNBpayPartnerInfo", "{\"\":\"1234\"}", "cbPartner");
		assertRefusedWithoutSession("cbPartner");
	}

	@Test
	public void authApiStopsAtTheHiddenUserAgentName() throws Exception {
		call(main, "exWNBpayAuthAPI", "{\"\":\"https://partner.example/init\"}", "cbAuth");
		assertRefusedWithoutSession("cbAuth");
	}

	@Test
	public void requestPayFailsWithoutASession() throws Exception {
		call(main, "exWNBpayRequestPay", "{\"\":\"10000\"}", "cbPay");
		assertRefusedWithoutSession("cbPay");
	}
}
