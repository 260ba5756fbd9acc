/*
 * Creates and later recovers the secret behind a certificate's PIN/biometric login. On first use a
 * 32-byte random is encrypted under a key id, the SHA-256 hex of the certificate's subject DN. The
 * ciphertext, sometimes prefixed with a 16-byte IV, is split into two parts, E1 and E2. Later the
 * two parts are joined again and decrypted. getBioPinPassword and create both overwrite the
 * keyPart1/keyPart2 fields behind getE1/getE2, so those getters reflect the latest call.
 */
package com.dalleria.ksw;

import android.content.Context;

import com.dalleria.crypto.KSHex;
import com.dalleria.crypto.KSRand;

import java.io.IOException;

public final class RSKSWBioPinKey extends RSKSWKeystore {
	byte[]      sessionRandom = null;
	String      keyId         = "";
	byte[]      encryptedKey  = null;
	/**
	 * Initial sizes fit the IV path: 16 IV bytes plus 48 ciphertext bytes make 64, split 32/32.
	 * The other paths replace these arrays with ones sized to the ciphertext.
	 */
	byte[]      keyMaterial   = new byte[64];
	byte[]      keyPart1      = new byte[32];
	byte[]      keyPart2      = new byte[32];
	
	/**
	 * <pre>
	 * 
	 * e1PasswordArrma 가 null 인 경우 랜덤값을 생성, 암호화해서 E1, E2 로 나누어 두고 apwd, 랜덤값, Device Identifier 를 결합해서 반환.
	 * e1PasswordArrma 가 null 이 아닌 경우는 E1 || E2 를 decrypt 후 apwd, 복호화한 랜덤값, Device Identifier 를 결합해서 반환
	 * 
	 * @param apwd - PIN Password
	 * @param e1PasswordArrma - E2
	 * @param cert - Certificate
	 * @return Password + Random + Device Identifier
	 * @throws RSKSWException
	 * </pre>
	 */
	public byte[] getBioPinPassword(byte[] apwd, byte[] e1PasswordArrma, RSKSWCertificate cert) throws RSKSWException {
		byte[] secRand = null, d = null;
		byte[] d1Iv = new byte[16];
		String kid = cert.getSubjectDnHash();

		// A supplied E2 means the secret already exists and is only restored. E1 is read from the
		// certificate's PIN/BIO file, and -8071 is thrown if that file yields nothing.
		if (e1PasswordArrma != null) {
			byte[] e1 = cert.getE1Data();

			keyPart1 = e1;
			keyPart2 = e1PasswordArrma;
			if (e1 == null) {
				throw new RSKSWException(-8071);
			}

      byte[] keyCenter;
			if (e1.length == 32) { // IV 는 E1 || E2 의 앞 16바이트
				keyCenter = new byte[48];  
			} else { // E1 || E2 전체가 암호문
				keyCenter = new byte[e1.length + e1PasswordArrma.length];  
			}

			// Example: a 32-byte E1 and a 32-byte E2 join into 64 bytes. d1Iv takes bytes 0–15 and
			// keyCenter takes bytes 16–63. For any other E1 length, d1Iv stays all zero and the
			// whole join is decrypted.
			combineKeyParts(e1, e1PasswordArrma, d1Iv, keyCenter);

			secRand = decrypt(kid, d1Iv, keyCenter);

			if (secRand == null) {
				throw new RSKSWException(-8074);
			}
		} else { // e1PasswordArrma == null
			// d1Iv is still all zero here, so the new random is encrypted with a zero IV argument.
			secRand = RSKSWUtils.getSecRandom(32);
			d = encrypt(kid, d1Iv, secRand);

			// D 분할 : E1 || E2
			if (ivSource != null) {
				splitKeyParts(d, ivSource.getIV(), keyPart1, keyPart2);
			} else {
				// Without an IV source, E2 is always the last 32 bytes. For example, a 48-byte d
				// gives a 16-byte E1 and a 32-byte E2.
				keyPart1 = new byte[d.length - 32];
				keyPart2 = new byte[32];
				splitKeyParts(d, null, keyPart1, keyPart2);
			}
		}

		byte[] deviceIdentifier = generateDeviceId(context);
		// The result is laid out as PIN bytes, then the 32-byte random, then the device
		// identifier.
		byte[] result = new byte[apwd.length + secRand.length + deviceIdentifier.length];

		System.arraycopy(apwd, 0, result, 0, apwd.length);
		System.arraycopy(secRand, 0, result, apwd.length, secRand.length);
		System.arraycopy(deviceIdentifier, 0, result, apwd.length + secRand.length, deviceIdentifier.length);

		// Copying must finish before these arrays go to removeBytes. apwd is the caller's own
		// array.
		RSKSWUtils.removeBytes(apwd);
		RSKSWUtils.removeBytes(secRand);
		RSKSWUtils.removeBytes(deviceIdentifier);

		return result;
	}

	public RSKSWBioPinKey(Context cont) {
		context = cont;
	}

  /**
   * When iv is given it is prepended to d. The first key1.length bytes then fill key1 and the next
   * key2.length bytes fill key2. The two lengths together must not exceed the source length.
   */
  private void splitKeyParts(byte[] d, byte[] iv, byte[] key1, byte[] key2) {
		if (iv != null) {
			byte[] ivWrapped = new byte[d.length + iv.length]; 

			System.arraycopy(iv, 0, ivWrapped, 0, iv.length);
			System.arraycopy(d, 0, ivWrapped, iv.length, d.length);

			System.arraycopy(ivWrapped, 0, key1, 0, key1.length);
			System.arraycopy(ivWrapped, key1.length, key2, 0, key2.length);
		} else {
			System.arraycopy(d, 0, key1, 0, key1.length);
			System.arraycopy(d, key1.length, key2, 0, key2.length);
		}
	}

	/**
	 * Reverses splitKeyParts. With a 32-byte key1, the first iv.length bytes of key1||key2 fill iv
	 * and the following bytes fill combinedKey. Otherwise the whole join is copied into
	 * combinedKey, which must be exactly key1.length + key2.length long.
	 */
	private void combineKeyParts(byte[] key1, byte[] key2, byte[] iv, byte[] combinedKey) {
		byte[] combined = new byte[key1.length + key2.length]; 

		if (key1.length == 32) { // IV || data
			System.arraycopy(key1, 0, combined, 0, key1.length);
			System.arraycopy(key2, 0, combined, key1.length, key2.length);

			System.arraycopy(combined, 0, iv, 0, iv.length);
			System.arraycopy(combined, iv.length, combinedKey, 0, combinedKey.length);
		} else { // data only, iv left unchanged
			System.arraycopy(key1, 0, combined, 0, key1.length);
			System.arraycopy(key2, 0, combined, key1.length, key2.length);

			System.arraycopy(combined, 0, combinedKey, 0, combined.length);
		}
	}

	/**
	 * Generates and stores a fresh session random and its key id. E1/E2 are then built from the
	 * ciphertext. Returns false, after printing the trace, if any RSKSWException occurs.
	 */
	public boolean create(byte[] publicKey) {
		try {
		        sessionRandom = new KSRand().getRand(32);
			keyId         = cert2KeyId(publicKey);
			byte[] ff = RSKSWKeystore.generateDeviceId(this.context);
			encryptedKey  = this.encrypt(keyId, ff, sessionRandom);
	
			if( ivSource!=null ) {
				decrypt(keyId, ivSource.getIV(), encryptedKey);
				
				ivSource.getIV();
				// Requires encryptedKey to be at least 48 bytes long.
				System.arraycopy(ivSource.getIV(), 0, keyMaterial, 0, 16);		
				System.arraycopy(encryptedKey, 0, keyMaterial, 16, 48);
				System.arraycopy(keyMaterial, 0, keyPart1, 0, 32);
				System.arraycopy(keyMaterial, 32, keyPart2, 0, 32);
			}
			else {
				keyMaterial = new byte[encryptedKey.length];
				keyPart1    = new byte[encryptedKey.length - 32];
				keyPart2    = new byte[32];
				System.arraycopy(encryptedKey, 0, keyMaterial, 0, keyMaterial.length);
				System.arraycopy(keyMaterial, 0, keyPart1, 0, keyMaterial.length-32);
				System.arraycopy(keyMaterial, keyMaterial.length-32, keyPart2, 0, 32);
			}
		} catch (RSKSWException e1) {
		        e1.printStackTrace();
			return false;
		}

		return true;
	}
	
	/**
	 * Parses the given bytes as a certificate and returns its subject-DN hash. Returns null if
	 * parsing fails.
	 */
	public static String cert2KeyId(byte[] cert) {
		RSKSWCertificate tempCert = null;
		try {
			tempCert = new RSKSWCertificate(cert, null);
			return tempCert.getSubjectDnHash();
		} catch (RSKSWException e) {
			RSKSWLog.printStackTrace(e);
		}
		return null;
	}
		
	public String makeCertPwd(final String idString) {
		// Joins idString with the uppercase hex of the random and then of the device id. For
		// example, a 32-byte random adds 64 characters.
		if( sessionRandom==null ) return "";
		return new StringBuilder().insert(0, idString).append(KSHex.encodeUpper(sessionRandom)).append(KSHex.encodeUpper(RSKSWKeystore.generateDeviceId(context))).toString();
	}
	
	public String makeCertPwd(final String idString, byte[] sessionRandom) {
		if( sessionRandom==null ) return "";
		return new StringBuilder().insert(0, idString).append(KSHex.encodeUpper(sessionRandom)).append(KSHex.encodeUpper(RSKSWKeystore.generateDeviceId(context))).toString();
	}

	/**
	 * Expects the file to hold the IV in bytes 0–15 and the first 16 ciphertext bytes in bytes
	 * 16–31. The first 32 bytes of e1 complete the 48-byte ciphertext. Returns null only on
	 * IOException.
	 */
	public byte[] getSecureRandom(byte[] cert, String path, byte[] e1) {
		byte[] d           = new byte[48];
		byte[] encryptIV   = new byte[16];		
		byte[] encryptData = null;
		 
		try {
			encryptData = RSKSWUtils.readFile(path);
			System.arraycopy(encryptData, 0, encryptIV, 0, 16);
			System.arraycopy(encryptData, 16, d, 0, 16);
			System.arraycopy(e1, 0, d, 16, 32);	
			
			keyId         = cert2KeyId(cert);
			byte[] decryptedKey = this.decrypt(keyId, encryptIV, d);
			
			return decryptedKey;
		} catch ( IOException e ) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Here the file alone holds the 16-byte IV followed by the full 48-byte ciphertext, so it
	 * needs at least 64 bytes.
	 */
	public byte[] getSecureRandom(byte[] cert, String path) {
		byte[] d           = new byte[48];
		byte[] encryptIV   = new byte[16];		
		byte[] encryptData = null;
		 
		try {
			encryptData = RSKSWUtils.readFile(path);
			System.arraycopy(encryptData, 0, encryptIV, 0, 16);
			System.arraycopy(encryptData, 16, d, 0, 48);
			
			keyId         = cert2KeyId(cert);
			byte[] decryptedKey = this.decrypt(keyId, encryptIV, d);
			
			return decryptedKey;
		} catch ( IOException e ) {
			e.printStackTrace();
			return null;
		}
	}

	
	/**
	 * These getters return the field arrays themselves, so changes made by a caller show up in
	 * this object.
	 */
	public byte[] getE(){
		return keyMaterial;
	}
	
	public byte[] getE2() {
		return keyPart2;
	}
	
	public byte[] getE1() {
		return keyPart1;
	}
}
