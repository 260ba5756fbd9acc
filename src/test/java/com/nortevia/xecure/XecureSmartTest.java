package com.nortevia.xecure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XDetailDataParser;
import com.nortevia.xecure.util.XUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cms.CMSSignedData;
import org.spongycastle.cms.SignerInformation;
import org.spongycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;

/** Certificate store and signing jobs through XecureSmart, the class the bridge calls. */
@RunWith(RobolectricTestRunner.class)
public class XecureSmartTest {
	private static final String DN = "CN=Hong Gildong,OU=Personal,O=TestOrg,C=KR";
	private static final int MEDIA = 1401;
	private final XecureSmart xs = XecureSmart.getInstance();

	@Before
	public void setUp() throws Exception {
		XUtil.initializeXecureCoreConfig(RuntimeEnvironment.getApplication(), false);
		TestCerts.store(MEDIA, DN, "pass1234!!");
	}

	@Test
	public void certTreeListsStoredCertificateWithPolicy() {
		ArrayList<XDetailData> list = XDetailDataParser.parse(xs.getCertTree(MEDIA, 2, 0, 0, "", null), 0);
		assertEquals(1, list.size());
		assertEquals(DN, list.get(0).getValue(7));
		assertEquals(TestCerts.POLICY, CertMgr.getInstance().getPolicyIDWithSubjectDN(MEDIA, 2, DN));
		assertEquals(TestCerts.POLICY, CertMgr.getInstance().getPolicyID(MEDIA, 2, DN, list.get(0).getValue(2)));
	}

	@Test
	public void certTreeFiltersBySearchTextAndSubject() throws Exception {
		TestCerts.store(MEDIA, "CN=Kim,O=TestOrg,C=KR", "pass1234!!");
		assertEquals(1, XDetailDataParser.parse(xs.getCertTree(MEDIA, 2, 0, 0, "", "Kim"), 0).size());
		ArrayList<XDetailData> exact = XDetailDataParser.parse(xs.getCertTree(MEDIA, 2, 14, 5, DN, ""), 3);
		assertEquals(1, exact.size());
		assertEquals(DN, exact.get(0).getValue(2));
		assertEquals("", xs.getCertTree(MEDIA, 0, 0, 0, "", null));
	}

	@Test
	public void signsCmsThatVerifiesWithTheCertificate() throws Exception {
		String signed = xs.certificateSignDataCMS("transfer 100", "{\"dn\":\"" + DN + "\",\"password\":\"pass1234!!\"}");
		CMSSignedData cms = new CMSSignedData(Base64.decode(signed, Base64.NO_WRAP));
		assertArrayEquals("transfer 100".getBytes(StandardCharsets.UTF_8), (byte[]) cms.getSignedContent().getContent());
		SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
		X509CertificateHolder cert = (X509CertificateHolder) cms.getCertificates().getMatches(signer.getSID()).iterator().next();
		assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)));
	}

	@Test
	public void signRefusesWrongPasswordAndUnknownCertificate() {
		assertNull(xs.certificateSignDataCMS("x", 0, "wrong", "", DN, ""));
		assertNull(xs.certificateSignDataCMS_("x", 0, "", "CN=Nobody", "pass1234!!", ""));
	}

	@Test
	public void changePasswordNeedsTheOldOneAndThenSignsWithTheNew() {
		assertEquals(XecureSmart.RESULT_WRONG_PASSWORD, xs.changePassword(null, DN, "bad", "newPass99!!", "newPass99!!"));
		assertEquals(XecureSmart.RESULT_FAIL, xs.changePassword(null, DN, "pass1234!!", "newPass99!!", "other"));
		assertEquals(XecureSmart.RESULT_OK, xs.changePassword(null, DN, "pass1234!!", "newPass99!!", "newPass99!!"));
		assertNotNull(xs.certificateSignDataCMS_("x", "newPass99!!", "{\"dn\":\"" + DN + "\"}"));
		assertNull(xs.certificateSignDataCMS_("x", "pass1234!!", "{\"dn\":\"" + DN + "\"}"));
	}

	@Test
	public void deleteRemovesTheCertificateOnce() {
		assertEquals(0, xs.deleteCertificateWithSubjectDN(DN));
		assertEquals(-1, xs.deleteCertificateWithSubjectDN(DN));
		assertEquals("", xs.getCertTree(MEDIA, 2, 0, 0, "", null));
	}

	@Test
	public void blockEncryptionRoundTripsOnlyWithTheSameKey() {
		String enc = xs.BlockEnc("account 123-45", "", "k1", "");
		assertEquals("account 123-45", xs.BlockDec(enc, "k1"));
		assertNull(xs.BlockDec(enc, "k2"));
		assertNull(xs.BlockEnc("x", "DES", "k1", ""));
	}

	@Test
	public void verifyPasswordComparesSaltedDigest() throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest("host.example:pw".getBytes(StandardCharsets.UTF_8));
		assertEquals(0, xs.verifyPassword(":pw", digest, "host.example"));
		assertEquals(-1, xs.verifyPassword(":px", digest, "host.example"));
		assertEquals(-2, xs.verifyPassword(":pw", null, "host.example"));
	}
}
