/*
 * Encrypts and decrypts byte arrays with AES using a key, and an IV, derived from a password and
 * nonce. expandKey derives the key by iterated SHA-1 and also overwrites the shared iv field,
 * while pbkdf2 derives only a key and leaves iv as the constructor or an earlier expandKey set it.
 * The encrypt methods pad to a 16-byte multiple, and the decrypt methods check the first byte and
 * the padding, returning null when either fails. mode picks the IV rule inside expandKey.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.dalleria.oms.asm.api.dialog.samsungpass.SPassError;

public class CipherSession {
	/**
	 * expandKey accepts only modes 4 and 15; any other value, including 3, 12 and 13, makes it
	 * throw.
	 */
	public static final int MODE_TYPE_12 = 12;
	public static final int MODE_TYPE_13 = 13;
	public static final int MODE_TYPE_15 = 15;
	public static final int MODE_TYPE_3 = 3;
	public static final int MODE_TYPE_4 = 4;
	public byte[] iv;
	public int mode;

	/**
	 * Leaves iv null; only expandKey or the other constructor gives it a value, and the
	 * pbkdf2-based methods never call expandKey.
	 */
	public CipherSession() {
		this.mode = MODE_TYPE_15;
	}

	/**
	 * Copies the first 16 bytes of the given array; a shorter array makes System.arraycopy throw.
	 */
	public CipherSession(byte[] iv) {
		this.mode = MODE_TYPE_4;
		this.iv = new byte[16];
		System.arraycopy(iv, 0, this.iv, 0, this.iv.length);
	}

	public byte[] encrypt(byte[] inData, byte[] password, byte[] nonce) throws CryptoException2 {
		return encryptWithCount(inData, password, nonce, 1024);
	}

	/**
	 * expandKey also replaces iv, so tempIv is the freshly derived IV.
	 */
	public byte[] encryptWithCount(byte[] inData, byte[] password, byte[] nonce, int count) throws CryptoException2 {
		byte[] key = expandKey(password, nonce, count, 16);
		byte[] tempIv = iv;
		// Padding is always 1..16 bytes: 20 input bytes get twelve bytes of value 12 (32 total),
		// and 32 get a full block of 16s (48 total).
		int pad = 16 - (inData.length % 16);
		byte[] onData = new byte[(inData.length + pad)];
		System.arraycopy(inData, 0, onData, 0, inData.length);
		for (int i = 0; i < pad; i++) {
			onData[inData.length + i] = (byte) pad;
		}

		byte[] output = new AesCipher().encrypt(onData, tempIv, key);

		DebugLog.logBytes(SPassError.decode(""), tempIv);
		DebugLog.logBytes(CryptoStrings.decode(""), nonce);
		DebugLog.logDebug(SPassError.decode("") + count);

		// The key, the iv field (tempIv is the same array) and the caller's nonce array are all
		// zeroed, so neither iv nor nonce can serve a second call.
		for (int i = 0; i < key.length; i++) {
			key[i] = 0;
		}
		for (int i = 0; i < tempIv.length; i++) {
			tempIv[i] = 0;
		}

		for (int i = 0; i < nonce.length; i++) {
			nonce[i] = 0;
		}

		DebugLog.logBytes(CryptoStrings.decode(""), key);
		DebugLog.logBytes(SPassError.decode(""), tempIv);
		DebugLog.logBytes(CryptoStrings.decode(""), nonce);
		DebugLog.logDebug(SPassError.decode("") + 0);

		return output;
	}

	public byte[] encryptDefault(byte[] inData, byte[] password, byte[] nonce) throws CryptoException2 {
		return encryptPadded(inData, password, nonce, 1024);
	}

	/**
	 * Uses pbkdf2, which leaves iv untouched, so iv must already hold 16 bytes.
	 */
	public byte[] encryptPadded(byte[] inData, byte[] password, byte[] nonce, int count) throws CryptoException2 {
		byte[] key = pbkdf2(password, nonce, count, 16);
		byte[] tempIv = iv;
		int pad = 16 - (inData.length % 16);
		byte[] onData = new byte[(inData.length + pad)];
		System.arraycopy(inData, 0, onData, 0, inData.length);
		for (int i = 0; i < pad; i++) {
			onData[inData.length + i] = (byte) pad;
		}
		return new AesCipher().encrypt(onData, tempIv, key);
	}

	public byte[] decryptPadded(byte[] inData, byte[] password, byte[] nonce, int count) throws CryptoException2 {
		byte[] key = expandKey(password, nonce, count, 16);
		byte[] tempIv = iv;;
		byte[] output = new AesCipher().decrypt(inData, tempIv, key);
		// Returns null unless the first plaintext byte is 48 and the last pad bytes all equal pad;
		// e.g. a final byte 5 needs five trailing 5s, and those five are stripped.
		int pad = output[output.length - 1] & 255;
		if (output[0] != 48) {
			return null;
		}
		for (int i = 0; i < pad; i++) {
			if (output[(output.length - 1) - i] != ((byte) pad)) {
				return null;
			}
		}
		int len = output.length - pad;
		byte[] stripped = new byte[len];
		System.arraycopy(output, 0, stripped, 0, len);
		return stripped;
	}

	/**
	 * Same checks as decryptPadded but with a pbkdf2 key, so the IV must already be in place.
	 */
	public byte[] decrypt(byte[] inData, byte[] password, byte[] nonce, int count) throws CryptoException2 {

		DebugLog.logBytes(SPassError.decode(""), inData);
		DebugLog.logBytes(SPassError.decode(""), nonce);
		DebugLog.logDebug(CryptoStrings.decode("") + count);

		byte[] key = pbkdf2(password, nonce, count, 16);
		byte[] tempIv = iv;;
		byte[] output = new AesCipher().decrypt(inData, tempIv, key);

		int pad = output[output.length - 1] & 255;
		if (output[0] != 48) {
			DebugLog.logInfoWithTag(SPassError.decode(""), CryptoStrings.decode(""));
			return null;
		}
		for (int i = 0; i < pad; i++) {
			if (output[(output.length - 1) - i] != ((byte) pad)) {
				DebugLog.logInfoWithTag(SPassError.decode(""),
						CryptoStrings.decode(""));
				return null;
			}
		}
		int len = output.length - pad;
		byte[] stripped = new byte[len];
		System.arraycopy(output, 0, stripped, 0, len);
		return stripped;
	}

	/**
	 * Hashes password then nonce with SHA-1 and rehashes the digest count-1 more times; the key is
	 * the first keyLen bytes of the final 20-byte digest, which is why keyLen above 20 is refused.
	 */
	public byte[] expandKey(byte[] password, byte[] nonce, int count, int keyLen) throws CryptoException2 {
		DebugLog.logDebug(CryptoStrings.decode(""));
		DebugLog.logBytes(CryptoStrings.decode(""), nonce);
		DebugLog.logDebug(SPassError.decode("") + count);
		if ((keyLen > 20 && mode == 4) || (keyLen > 20 && mode == 15)) {
			throw new CryptoException2(CryptoStrings.decode(""));
		} else if (mode == 4 || mode == MODE_TYPE_15) {
			byte[] buffer = new byte[(password.length + nonce.length)];
			System.arraycopy(password, 0, buffer, 0, password.length);
			System.arraycopy(nonce, 0, buffer, password.length, nonce.length);
			Sha1Digest digest = new Sha1Digest();
			buffer = digest.digest(buffer);
			for (int i = 1; i < count; i++) {
				buffer = digest.digest(buffer);
			}
			byte[] out = new byte[keyLen];
			System.arraycopy(buffer, 0, out, 0, keyLen);
			// Mode 4 sets iv from a fixed 16-byte constant; mode 15 hashes digest bytes 16..19 and
			// keeps the first 16 bytes of that hash as iv.
			if (mode == 4) {
				this.iv = new byte[16];
				System.arraycopy(CryptoStrings.decode("").getBytes(), 0, this.iv, 0, 16);
				DebugLog.logDebug(CryptoStrings.decode(""));
				return out;
			} else if (mode != MODE_TYPE_15) {
				throw new CryptoException2(SPassError.decode(""));
			} else {
				byte[] buffer2 = new byte[4];
				System.arraycopy(buffer, 16, buffer2, 0, 4);
				buffer2 = digest.digest(buffer2);
				this.iv = new byte[16];
				System.arraycopy(buffer2, 0, this.iv, 0, 16);
				DebugLog.logDebug(CryptoStrings.decode(""));
				return out;
			}
		} else {
			throw new CryptoException2(SPassError.decode(""));
		}
	}

	/**
	 * PBKDF2 with HMAC-SHA1: each 20-byte block XORs count chained HMAC outputs seeded by nonce
	 * plus a big-endian block index from 1; e.g. keyLen 16 takes one block cut to 16 bytes, keyLen
	 * 40 two full blocks.
	 */
	public byte[] pbkdf2(byte[] password, byte[] nonce, int count, int keyLen) throws CryptoException2 {
		byte[] derivedKey = new byte[keyLen];
		byte[] countBuf = new byte[4];
		byte[] T = new byte[20];
		int saved = keyLen;
		int derivedKeyPtr = 0;
		int t = 1;
		while (saved > 0) {
			countBuf[0] = (byte) (t >>> 24);
			countBuf[1] = (byte) (t >>> 16);
			countBuf[2] = (byte) (t >>> 8);
			countBuf[3] = (byte) t;
			t++;
			HmacSha1 mac = new HmacSha1(password);
			mac.update(nonce);
			mac.update(countBuf);
			byte[] U = mac.doFinal();
			System.arraycopy(U, 0, T, 0, 20);
			// A count below 2 leaves T as the single first HMAC output.
			for (int i = 2; i <= count; i++) {
				mac = new HmacSha1(password);
				mac.update(U);
				System.arraycopy(mac.doFinal(), 0, U, 0, 20);
				for (int k = 0; k < 20; k++) {
					T[k] = (byte) (T[k] ^ U[k]);
				}
			}
			if (saved < 20) {
				System.arraycopy(T, 0, derivedKey, derivedKeyPtr, saved);
				derivedKeyPtr += saved;
				saved = 0;
			} else {
				System.arraycopy(T, 0, derivedKey, derivedKeyPtr, 20);
				saved -= 20;
				derivedKeyPtr += 20;
			}
		}
		return derivedKey;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return this.mode;
	}
}
