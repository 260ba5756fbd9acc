package com.nortevia.xecurecertshare.client;

import javax.crypto.Cipher;

/** Test helper: plays the other device, sealing a certificate under a code as the upload client does. */
public final class TestSender {
	private TestSender() {
	}

	public static byte[] seal(String password, String code, byte[] cert, byte[] key) throws Exception {
		XCSCertificate c = new XCSCertificate();
		c.initialize(cert, key, null, null);
		return XCSClient.crypt(Cipher.ENCRYPT_MODE, password, code.getBytes("UTF-8"), c.toBytes());
	}

	/** Opens what the upload client sealed under a code; throws with a wrong password. */
	public static XCSCertificate open(String password, String code, byte[] sealed) throws Exception {
		return XCSCertificate.fromBytes(XCSClient.crypt(Cipher.DECRYPT_MODE, password, code.getBytes("UTF-8"), sealed));
	}
}
