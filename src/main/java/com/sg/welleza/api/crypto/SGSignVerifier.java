package com.sg.welleza.api.crypto;

import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;

import java.security.GeneralSecurityException;
import java.security.Signature;

/**
 * Verifies a signature with a certificate's public key; a wrong signature throws.
 */
public class SGSignVerifier {

	private final Signature signature;

	public SGSignVerifier(String algorithm) throws SGException {
		try {
			signature = Signature.getInstance(algorithm);
		} catch (GeneralSecurityException e) {
			throw new SGException("unsupported algorithm " + algorithm, e);
		}
	}

	public void init(SGCertificate cert) throws SGException {
		if (cert == null) {
			throw new SGException("no certificate");
		}
		try {
			signature.initVerify(cert.getPublicKey());
		} catch (GeneralSecurityException e) {
			throw new SGCryptoException("invalid key", e);
		}
	}

	public void update(byte[] data) throws SGException {
		try {
			signature.update(data);
		} catch (GeneralSecurityException e) {
			throw new SGCryptoException("not initialised", e);
		}
	}

	/**
	 * @return true; a signature that does not verify throws {@link SGCryptoException}
	 */
	public boolean verify(byte[] sig) throws SGException {
		try {
			if (!signature.verify(sig)) {
				throw new SGCryptoException("signature verify failure");
			}
			return true;
		} catch (GeneralSecurityException e) {
			throw new SGCryptoException("signature verify failure", e);
		}
	}
}
