package com.sg.welleza.api.cmp;

import com.nortevia.xecure.crypto.CertMgr;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;

import java.security.KeyPair;
import java.security.PrivateKey;

/**
 * The subscriber side of a CMP command: reference number, authorisation code, key pairs,
 * certificates and private keys read from the store, and the certificate password.
 */
public class UserInfo {

	private String referNumber;
	private String authCode;
	private String idn;
	private String password;
	private KeyPair signKeyPair;
	private KeyPair kmKeyPair;
	private SGCertificate signCert;
	private SGCertificate kmCert;
	private PrivateKey signPriKey;
	private PrivateKey kmPriKey;

	public void setReferNumber(String referNumber) {
		this.referNumber = referNumber;
	}

	public String getReferNumber() {
		return referNumber;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setIdn(String idn) {
		this.idn = idn;
	}

	public String getIdn() {
		return idn;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public void setSignKeyPair(KeyPair keyPair) {
		this.signKeyPair = keyPair;
	}

	public KeyPair getSignKeyPair() {
		return signKeyPair;
	}

	public void setKmKeyPair(KeyPair keyPair) {
		this.kmKeyPair = keyPair;
	}

	public KeyPair getKmKeyPair() {
		return kmKeyPair;
	}

	public void setSignCert(byte[] der) throws SGException {
		this.signCert = new SGCertificate(der);
	}

	public SGCertificate getSignCert() {
		return signCert;
	}

	public void setKmCert(byte[] der) throws SGException {
		this.kmCert = new SGCertificate(der);
	}

	public SGCertificate getKmCert() {
		return kmCert;
	}

	/**
	 * @throws SGCryptoException when the password does not open the key
	 */
	public void setSignPriKey(byte[] encrypted, String password) throws SGCryptoException {
		this.signPriKey = decrypt(encrypted, password);
	}

	public PrivateKey getSignPriKey() {
		return signPriKey;
	}

	public void setKmPriKey(byte[] encrypted, String password) throws SGCryptoException {
		this.kmPriKey = decrypt(encrypted, password);
	}

	public PrivateKey getKmPriKey() {
		return kmPriKey;
	}

	private static PrivateKey decrypt(byte[] encrypted, String password) throws SGCryptoException {
		try {
			return CertMgr.decryptPrivateKey(encrypted, password);
		} catch (Exception e) {
			throw new SGCryptoException("wrong password", e);
		}
	}
}
