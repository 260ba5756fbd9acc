package com.nortevia.xecure;

import com.nortevia.xecure.core.CoreWrapper;
import com.nortevia.xecure.crypto.CertMgr;

import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.style.RFC4519Style;
import org.spongycastle.asn1.x509.CertificatePolicies;
import org.spongycastle.asn1.x509.Extension;
import org.spongycastle.asn1.x509.PolicyInformation;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.cert.X509v3CertificateBuilder;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;

/** Test helper: makes a certificate with a password-protected key and puts it into the store. */
public final class TestCerts {
	public static final String ISSUER = "CN=Test CA,O=TestOrg,C=KR";
	public static final String POLICY = "1.2.3.4.5";

	private TestCerts() {
	}

	/** @return {certificate DER, protected key} */
	public static byte[][] make(String subjectDN, String password, long validDays) throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair pair = gen.generateKeyPair();
		X509v3CertificateBuilder b = new X509v3CertificateBuilder(new X500Name(RFC4519Style.INSTANCE, ISSUER), BigInteger.valueOf(System.nanoTime()),
				new Date(System.currentTimeMillis() - 2 * 86400000L), new Date(System.currentTimeMillis() + validDays * 86400000L),
				new X500Name(RFC4519Style.INSTANCE, subjectDN), SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()));
		b.addExtension(Extension.certificatePolicies, false, new CertificatePolicies(new PolicyInformation(new ASN1ObjectIdentifier(POLICY))));
		byte[] cert = b.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())).getEncoded();
		return new byte[][] {cert, CertMgr.encryptPrivateKey(pair.getPrivate().getEncoded(), password)};
	}

	public static byte[][] store(int mediaID, String subjectDN, String password) throws Exception {
		byte[][] c = make(subjectDN, password, 365);
		CoreWrapper.saveCertificate(mediaID, c[0], c[1], null, null);
		return c;
	}
}
