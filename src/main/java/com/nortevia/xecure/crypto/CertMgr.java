package com.nortevia.xecure.crypto;

import com.nortevia.xecure.core.CoreWrapper;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.io.ByteArrayInputStream;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Certificate helpers of the Xecure core: certificate policies and password protection of private keys.
 */
public class CertMgr {

	private static final String OID_CERTIFICATE_POLICIES = "2.5.29.32";
	private static final int SALT_LEN = 16;
	private static final int ITERATIONS = 2048;

	private static CertMgr mInstance;

	public static synchronized CertMgr getInstance() {
		if (mInstance == null) {
			mInstance = new CertMgr();
		}
		return mInstance;
	}

	/**
	 * @return the first policy OID of the certificate with the subject DN in a location, or "" when none
	 */
	public String getPolicyIDWithSubjectDN(int mediaID, int hashType, String subjectDN) {
		return getPolicyID(CoreWrapper.getExportRawSignCert(mediaID, subjectDN));
	}

	/**
	 * Like {@link #getPolicyIDWithSubjectDN} for the certificate that also has the given issuer DN.
	 */
	public String getPolicyID(int mediaID, int hashType, String subjectDN, String issuerDN) {
		byte[] der = CoreWrapper.getExportRawSignCert(mediaID, subjectDN);
		X509Certificate cert = toCertificate(der);
		if (cert == null || issuerDN == null || !CoreWrapper.sameDN(cert.getIssuerX500Principal().getName(), issuerDN)) {
			return "";
		}
		return getPolicyID(der);
	}

	public static String getPolicyID(byte[] certDER) {
		X509Certificate cert = toCertificate(certDER);
		if (cert == null) {
			return "";
		}
		byte[] ext = cert.getExtensionValue(OID_CERTIFICATE_POLICIES);
		if (ext == null) {
			return "";
		}
		try {
			org.spongycastle.asn1.ASN1Primitive value = org.spongycastle.asn1.ASN1Primitive.fromByteArray(
					org.spongycastle.asn1.ASN1OctetString.getInstance(ext).getOctets());
			org.spongycastle.asn1.x509.CertificatePolicies policies = org.spongycastle.asn1.x509.CertificatePolicies.getInstance(value);
			return policies.getPolicyInformation()[0].getPolicyIdentifier().getId();
		} catch (Exception e) {
			return "";
		}
	}

	public static X509Certificate toCertificate(byte[] der) {
		if (der == null) {
			return null;
		}
		try {
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Encrypts a PKCS#8 private key with a password: salt, IV, then AES-CBC under a PBKDF2 key.
	 */
	public static byte[] encryptPrivateKey(byte[] pkcs8, String password) throws GeneralSecurityException {
		SecureRandom random = new SecureRandom();
		byte[] salt = new byte[SALT_LEN];
		byte[] iv = new byte[16];
		random.nextBytes(salt);
		random.nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, deriveKey(password, salt), new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(pkcs8);
		byte[] out = new byte[SALT_LEN + 16 + body.length];
		System.arraycopy(salt, 0, out, 0, SALT_LEN);
		System.arraycopy(iv, 0, out, SALT_LEN, 16);
		System.arraycopy(body, 0, out, SALT_LEN + 16, body.length);
		return out;
	}

	/**
	 * @return the private key, or throws when the password is wrong or the data is not a protected key
	 */
	public static PrivateKey decryptPrivateKey(byte[] encrypted, String password) throws GeneralSecurityException {
		if (encrypted == null || encrypted.length <= SALT_LEN + 16 || password == null) {
			throw new GeneralSecurityException("invalid key data");
		}
		byte[] salt = Arrays.copyOfRange(encrypted, 0, SALT_LEN);
		byte[] iv = Arrays.copyOfRange(encrypted, SALT_LEN, SALT_LEN + 16);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, deriveKey(password, salt), new IvParameterSpec(iv));
		byte[] pkcs8 = cipher.doFinal(encrypted, SALT_LEN + 16, encrypted.length - SALT_LEN - 16);
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
	}

	private static SecretKeySpec deriveKey(String password, byte[] salt) throws GeneralSecurityException {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
		byte[] key = factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 128)).getEncoded();
		return new SecretKeySpec(key, "AES");
	}
}
