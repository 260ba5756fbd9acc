/*
 * Prepares and reverses payloads with a held key. encrypt draws a fresh iv and nonce, joins the
 * salt, iv, nonce and input, and returns what CmsSigner.signBytesToString makes of that buffer and
 * the key. decrypt Base64-decodes its input, runs AesCipher with the iv and nonce stored by the
 * latest encrypt, and strips trailing padding, so it needs encrypt to have run on the same
 * instance first.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.priretec.fido.model.SensorData;

import java.io.IOException;

public class CryptoEnvelope {
	public byte[] key = null;

	private byte[] nonce = null;
	private byte[] iv = null;
	public byte[] salt;

	public CryptoEnvelope(String secretKey) throws IOException {
		this.key = FileUtil.readFile(secretKey);
	}

	/**
	 * Keeps a reference to the caller's array, so later changes to that array change the key.
	 */
	public CryptoEnvelope(byte[] secretKey) throws IOException {
		this.key = secretKey;
	}

	public String encrypt(byte[] plainText) throws IOException,
			CryptoException2 {
		return encrypt(plainText, null);
	}

	public String encrypt(byte[] plainText, byte[] randValue) throws IOException,
			CryptoException2 {

		byte[] plainText2;
		String cipherText;

		if (plainText == null)
			throw new CryptoException2(CipherInfo.decode(""));

		if ((randValue != null) && (randValue.length != 20)) {
			throw new CryptoException2(SensorData.xorTransform(""));
		}

		SecureRandomSource srs = new SecureRandomSource();
		
		this.nonce = srs.nextBytes(16);
		this.iv = srs.nextBytes(16);

		if (randValue == null) {
			this.salt = srs.nextBytes(20);
		} else {
			// A supplied 20-byte salt is copied, so later changes to the caller's array do not
			// affect it.
			salt = new byte[randValue.length];

			System.arraycopy(randValue, 0, salt, 0, randValue.length);
		}

		// layout: salt | iv | nonce | plain text
		plainText2 = new byte[salt.length + iv.length + nonce.length
				+ plainText.length];
		// A 10-byte input gives a 62-byte buffer: 20 bytes of salt, 16 of iv, 16 of nonce and 10
		// of input.
		System.arraycopy(salt, 0, plainText2, 0, salt.length);
		System.arraycopy(iv, 0, plainText2, salt.length, iv.length);
		System.arraycopy(nonce, 0, plainText2, salt.length + iv.length,
				nonce.length);
		System.arraycopy(plainText, 0, plainText2, salt.length + iv.length
				+ nonce.length, plainText.length);

		cipherText = new CmsSigner().signBytesToString(plainText2, this.key);

		return cipherText;
	}

	public byte[] decrypt(byte[] cipherText) throws CryptoException2 {
		byte[] plainText;
		byte[] cipher = null;
		int paddingLength = 0;

		cipher = Base64Codec.decode(cipherText);

		plainText = new AesCipher().decrypt(cipher, this.iv, this.nonce);
		// last byte holds the padding length
		paddingLength = plainText[plainText.length - 1];

		// A padding length above 16 is rejected; otherwise that many trailing bytes are dropped,
		// so a 40-byte result ending in 8 returns 32 bytes.
		if (paddingLength > 16) {
			throw new CryptoException2(SensorData.xorTransform(""));
		}

		byte[] session = new byte[plainText.length - paddingLength];
		System.arraycopy(plainText, 0, session, 0, plainText.length
				- paddingLength);
		return session;
	}
}
