package com.nortevia.xecurecertshare.client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * A certificate with its protected private key, and the key-management pair when there is one, as shared.
 */
public class XCSCertificate {

	private byte[] mCertificate;
	private byte[] mKey;
	private byte[] mKmCertificate;
	private byte[] mKmKey;
	private X509Certificate mX509;

	/**
	 * @throws IllegalArgumentException when the certificate or key is missing or the certificate cannot be read
	 */
	public void initialize(byte[] certificate, byte[] key, byte[] kmCertificate, byte[] kmKey) {
		if (certificate == null || key == null) {
			throw new IllegalArgumentException("no certificate");
		}
		try {
			mX509 = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(certificate));
		} catch (Exception e) {
			throw new IllegalArgumentException("invalid certificate", e);
		}
		mCertificate = certificate;
		mKey = key;
		mKmCertificate = kmCertificate;
		mKmKey = kmKey;
	}

	public String getSubjectRDN() {
		return mX509.getSubjectX500Principal().getName();
	}

	public byte[] getCertificate() {
		return mCertificate;
	}

	public byte[] getKey() {
		return mKey;
	}

	public byte[] getKmCertificate() {
		return mKmCertificate;
	}

	public byte[] getKmKey() {
		return mKmKey;
	}

	byte[] toBytes() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (byte[] part : new byte[][] {mCertificate, mKey, mKmCertificate, mKmKey}) {
			out.writeInt(part == null ? -1 : part.length);
			if (part != null) {
				out.write(part);
			}
		}
		return bytes.toByteArray();
	}

	static XCSCertificate fromBytes(byte[] data) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		byte[][] parts = new byte[4][];
		for (int i = 0; i < 4; i++) {
			int len = in.readInt();
			if (len > data.length) {
				throw new IOException("bad data");
			}
			if (len >= 0) {
				parts[i] = new byte[len];
				in.readFully(parts[i]);
			}
		}
		XCSCertificate cert = new XCSCertificate();
		cert.initialize(parts[0], parts[1], parts[2], parts[3]);
		return cert;
	}
}
