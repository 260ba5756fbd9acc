package com.sg.welleza.api.cmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.kica.android.util.CMPUtil;
import com.sg.welleza.api.SGAPI;
import com.sg.welleza.api.cmp.cmd.CMPCommand;
import com.sg.welleza.api.cmp.cmd.Initialization;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGKeyPairGenerator;

import local.server.CmpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** The CMP exchanges behind exWNIssue, exWNCertUpdate and exWNRevocation, against the local CA. */
public class CMPExchangeTest {
	private static final String DN = "CN=Hong,OU=Personal,O=LocalCA,C=KR";
	private final CmpServer server = new CmpServer();
	private int port;
	private File root;

	@Before
	public void setUp() throws Exception {
		SGAPI.init();
		port = server.start();
		server.register("REF1", "AUTH1", DN);
		root = Files.createTempDirectory("kica").toFile();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	private UserInfo subscriber(String authCode) {
		UserInfo u = new UserInfo();
		u.setReferNumber("REF1");
		u.setAuthCode(authCode);
		u.setPassword("pw123456!!");
		u.setSignKeyPair(SGKeyPairGenerator.getInstance(0).initialize(0, 1024, null).generateKeyPair());
		return u;
	}

	@SuppressWarnings("unchecked")
	private SGCertificate issue(UserInfo u) throws Exception {
		CMPConnection conn = new CMPConnection("", port);
		conn.connect();
		CMPUtil util = new CMPUtil(conn, root.getPath());
		Initialization ini = new Initialization(u);
		ini.setIssuerCert(util.getIssuerCert(u));
		ini.setConnection(conn);
		final Map<String, Object>[] got = new Map[1];
		ini.setListener(o -> got[0] = (Map<String, Object>) o);
		ini.execute();
		conn.close();
		SGCertificate cert = (SGCertificate) got[0].get(CMPCommand.SIGN_CERT);
		util.saveCertificate(root.getPath(), u, null, cert, null);
		return cert;
	}

	private File certDir(SGCertificate cert) {
		return new File(new File(new File(root, "LocalCA"), "USER"), cert.getSubjectDN());
	}

	@Test
	public void issueGetsACertificateForTheRegisteredSubject() throws Exception {
		SGCertificate cert = issue(subscriber("AUTH1"));
		assertEquals(DN, cert.getSubjectDN());
		assertTrue(new File(certDir(cert), "signPri.key").isFile());
	}

	@Test
	public void issueWithAWrongCodeIsRefused() throws Exception {
		try {
			issue(subscriber("AUTH2"));
			fail();
		} catch (CMPException e) {
			assertTrue(e.getMessage().contains("status 2"));
		}
	}

	@Test
	public void updateReplacesTheCertificateAndRevokedOneCannotBeUsed() throws Exception {
		SGCertificate old = issue(subscriber("AUTH1"));
		File dir = certDir(old);
		UserInfo u = new UserInfo();
		u.setPassword("pw123456!!");
		u.setSignCert(Files.readAllBytes(new File(dir, "signCert.der").toPath()));
		u.setSignPriKey(Files.readAllBytes(new File(dir, "signPri.key").toPath()), "pw123456!!");
		u.setSignKeyPair(SGKeyPairGenerator.getInstance(0).initialize(0, 1024, null).generateKeyPair());
		new CMPUtil(new CMPConnection("", port), root.getPath()).doUpdate(u);
		SGCertificate renewed = new SGCertificate(Files.readAllBytes(new File(dir, "signCert.der").toPath()));
		assertNotEquals(old.getX509Certificate().getSerialNumber(), renewed.getX509Certificate().getSerialNumber());

		UserInfo r = new UserInfo();
		r.setSignCert(renewed.getEncoded());
		r.setSignPriKey(Files.readAllBytes(new File(dir, "signPri.key").toPath()), "pw123456!!");
		new CMPUtil(new CMPConnection("", port), root.getPath()).doRevocation(r, 16);
		assertTrue(server.isRevoked(renewed.getX509Certificate().getSerialNumber()));
		try {
			new CMPUtil(new CMPConnection("", port), root.getPath()).doRevocation(r, 16);
			fail();
		} catch (CMPException e) {
			assertTrue(e.getMessage().contains("status 2"));
		}
	}

	@Test
	public void storedKeyOpensOnlyWithItsPassword() throws Exception {
		SGCertificate cert = issue(subscriber("AUTH1"));
		byte[] key = Files.readAllBytes(new File(certDir(cert), "signPri.key").toPath());
		try {
			new UserInfo().setSignPriKey(key, "wrong");
			fail();
		} catch (com.sg.welleza.api.exception.SGCryptoException expected) {
		}
	}
}
