package com.sg.welleza.api.key;

import com.sg.welleza.api.exception.SGException;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * An X.509 certificate.
 */
public class SGCertificate {

	private final X509Certificate cert;

	public SGCertificate(byte[] der) throws SGException {
		try {
			cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
		} catch (Exception e) {
			throw new SGException("cannot read certificate", e);
		}
	}

	public String getSubjectDN() {
		return cert.getSubjectX500Principal().getName();
	}

	public String getIssuerDN() {
		return cert.getIssuerX500Principal().getName();
	}

	public PublicKey getPublicKey() {
		return cert.getPublicKey();
	}

	public X509Certificate getX509Certificate() {
		return cert;
	}

	public byte[] getEncoded() {
		try {
			return cert.getEncoded();
		} catch (CertificateEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
