package com.nortevia.xecure;

import android.app.Activity;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.nortevia.xecure.core.CoreWrapper;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.util.XDetailDataParser;
import com.nortevia.xecure.util.XUtil;
import com.nortevia.xecure.util.XecureSmartCertMgr;

import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.cert.jcajce.JcaCertStore;
import org.spongycastle.cms.CMSProcessableByteArray;
import org.spongycastle.cms.CMSSignedData;
import org.spongycastle.cms.CMSSignedDataGenerator;
import org.spongycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.view.MainActivity;

/**
 * The Xecure core's certificate API: lists, signs with, re-protects and deletes certificates of the store
 * ({@link CoreWrapper}), and encrypts blocks of data.
 */
public class XecureSmart {

	private static final String TAG = XecureSmart.class.getSimpleName();

	public static final int RESULT_OK = 0;
	public static final int RESULT_NOT_FOUND = -1;
	public static final int RESULT_WRONG_PASSWORD = -2;
	public static final int RESULT_FAIL = -3;

	/** Option keys of the signing and password requests. */
	public static final String OPT_DN = "dn";
	public static final String OPT_PASSWORD = "password";
	public static final String OPT_CALLBACK = "callback";

	private static XecureSmart mInstance;

	public static synchronized XecureSmart getInstance() {
		if (mInstance == null) {
			mInstance = new XecureSmart();
		}
		return mInstance;
	}

	public String GetExternalPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Lists the certificates of a location, one record a line, fields separated by tabs.
	 * Full level (0): usage, location, issuer DN, serial, valid from, valid to, issuer O, subject DN, policy, expired (0/1).
	 * Simple list (5): location, issuer O, subject DN, valid to.
	 *
	 * @param certType   2 user certificates, 3 all; the store holds user certificates only
	 * @param searchType 0 any, 25 any not expired, 14 subject DN equal to searchValue, 20 issuer O equal to searchValue,
	 *                   30 certificates with a policy, 50 those without
	 * @param searchText when not empty, only certificates whose subject CN contains it
	 */
	public String getCertTree(int mediaID, int certType, int searchType, int contentLevel, String searchValue, String searchText) {
		StringBuilder out = new StringBuilder();
		if (certType != XecureSmartCertMgr.mCERT_TYPE_USER && certType != XecureSmartCertMgr.mCERT_TYPE_ALL) {
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		Date now = new Date();
		for (File dir : CoreWrapper.listCertificateDirs(mediaID)) {
			byte[] der = readSignCert(dir);
			X509Certificate cert = CertMgr.toCertificate(der);
			if (cert == null) {
				continue;
			}
			String subject = cert.getSubjectX500Principal().getName();
			String issuer = cert.getIssuerX500Principal().getName();
			String issuerOrg = dir.getParentFile().getParentFile().getName();
			String policy = CertMgr.getPolicyID(der);
			boolean expired = now.after(cert.getNotAfter());
			if (!matches(searchType, searchValue, subject, issuerOrg, policy, expired)) {
				continue;
			}
			if (searchText != null && searchText.length() > 0) {
				String cn = XUtil.getCNFromRDN(subject);
				if (cn == null || !cn.contains(searchText)) {
					continue;
				}
			}
			String[] fields;
			if (contentLevel == XecureSmartCertMgr.mCERT_CONTENT_LEVEL_SIMPLE_LIST) {
				fields = new String[] {String.valueOf(mediaID), issuerOrg, subject, format.format(cert.getNotAfter())};
			} else {
				fields = new String[] {"USER", String.valueOf(mediaID), issuer, cert.getSerialNumber().toString(16),
						format.format(cert.getNotBefore()), format.format(cert.getNotAfter()), issuerOrg, subject,
						policy, expired ? "1" : "0"};
			}
			out.append(String.join(XDetailDataParser.FIELD_SEPARATOR, fields)).append(XDetailDataParser.RECORD_SEPARATOR);
		}
		return out.toString();
	}

	private boolean matches(int searchType, String searchValue, String subject, String issuerOrg, String policy, boolean expired) {
		switch (searchType) {
			case XecureSmartCertMgr.mCERT_SEARCH_TYPE_ANY_EXCLUDE_EXPIRE:
				return !expired;
			case XecureSmartCertMgr.mCERT_SEARCH_TYPE_SUBJECTRDN_FULL:
				return CoreWrapper.sameDN(subject, searchValue);
			case XecureSmartCertMgr.mCERT_SEARCH_TYPE_ISSUERRDN_CN:
				return issuerOrg.equalsIgnoreCase(searchValue);
			case XecureSmartCertMgr.mCERT_SEARCH_TYPE_OFFICAIL_ANY:
				return policy.length() > 0;
			case XecureSmartCertMgr.mCERT_SEARCH_TYPE_PRIVATE_ANY:
				return policy.length() == 0;
			default:
				return true;
		}
	}

	/**
	 * Signs data (CMS SignedData with the content, base64) with the certificate named by "dn" and the password
	 * of the options; answers the page's "callback" with code, msg and data when given.
	 */
	public String certificateSignDataCMS(String inputData, String signOptions) {
		try {
			JSONObject options = new JSONObject(signOptions);
			return signAndReport(inputData, options.optString(OPT_DN), options.optString(OPT_PASSWORD), 0, options.optString(OPT_CALLBACK));
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Like {@link #certificateSignDataCMS(String, String)} with the password entered on the keypad.
	 */
	public String certificateSignDataCMS_(String inputData, String password, String signOptions) {
		try {
			JSONObject options = new JSONObject(signOptions);
			return signAndReport(inputData, options.optString(OPT_DN), password, 0, options.optString(OPT_CALLBACK));
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Signs with the certificate whose subject DN is the certificate id; key type 1 uses the key-management pair.
	 */
	public String certificateSignDataCMS_(String inputData, int keyType, String hmacId, String certificateId, String pin, String databaseId) {
		return signAndReport(inputData, certificateId, pin, keyType, null);
	}

	public String certificateSignDataCMS(String inputData, int keyType, String pin, String certificateId, String dn, String databaseId) {
		return signAndReport(inputData, dn, pin, keyType, null);
	}

	private String signAndReport(String inputData, String dn, String password, int keyType, String callback) {
		int code = RESULT_OK;
		String signed = null;
		try {
			signed = sign(inputData, dn, password, keyType);
			if (signed == null) {
				code = RESULT_NOT_FOUND;
			}
		} catch (java.security.GeneralSecurityException e) {
			code = RESULT_WRONG_PASSWORD;
		} catch (Exception e) {
			Log.e(TAG, "sign: " + e);
			code = RESULT_FAIL;
		}
		sendResult(callback, code, signed == null ? "" : signed);
		return signed;
	}

	private String sign(String inputData, String dn, String password, int keyType) throws Exception {
		int media = XecureSmartCertMgr.mDefaultMediaID;
		byte[] certDER = keyType == 1 ? CoreWrapper.getExportRawKmCert(media, dn) : CoreWrapper.getExportRawSignCert(media, dn);
		byte[] keyData = keyType == 1 ? CoreWrapper.getExportRawKmKey(media, dn) : CoreWrapper.getExportRawSignKey(media, dn);
		X509Certificate cert = CertMgr.toCertificate(certDER);
		if (cert == null || keyData == null || inputData == null) {
			return null;
		}
		PrivateKey key = CertMgr.decryptPrivateKey(keyData, password);
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(key), cert));
		generator.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
		CMSSignedData signedData = generator.generate(new CMSProcessableByteArray(inputData.getBytes(StandardCharsets.UTF_8)), true);
		return Base64.encodeToString(signedData.getEncoded(), Base64.NO_WRAP);
	}

	/**
	 * @param password  the password to check
	 * @param expected  SHA-256 of the salt followed by the password
	 * @param salt      the salt the digest was made with
	 * @return 0 when the password gives the expected digest, -1 when not, -2 without a digest to compare
	 */
	public int verifyPassword(String password, byte[] expected, String salt) {
		if (expected == null || password == null) {
			return -2;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update((salt == null ? "" : salt).getBytes(StandardCharsets.UTF_8));
			byte[] digest = md.digest(password.getBytes(StandardCharsets.UTF_8));
			return MessageDigest.isEqual(digest, expected) ? 0 : -1;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Encrypts text with AES-CBC under SHA-256 of the key (first 16 bytes); base64 of IV and cipher text.
	 * @param algorithm only AES, also when empty
	 * @param charset   the text's character set, UTF-8 when empty
	 */
	public String BlockEnc(String plain, String algorithm, String key, String charset) {
		if (plain == null || key == null || (algorithm != null && algorithm.length() > 0 && !"AES".equalsIgnoreCase(algorithm))) {
			return null;
		}
		try {
			Charset cs = charset == null || charset.length() == 0 ? StandardCharsets.UTF_8 : Charset.forName(charset);
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, blockKey(key), new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(plain.getBytes(cs));
			byte[] out = new byte[16 + body.length];
			System.arraycopy(iv, 0, out, 0, 16);
			System.arraycopy(body, 0, out, 16, body.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * @return the text of {@link #BlockEnc} output, or null when the key or data is wrong
	 */
	public String BlockDec(String encrypted, String key) {
		if (encrypted == null || key == null) {
			return null;
		}
		try {
			byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
			if (in.length <= 16) {
				return null;
			}
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, blockKey(key), new IvParameterSpec(in, 0, 16));
			return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static SecretKeySpec blockKey(String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(digest, 0, 16, "AES");
	}

	/**
	 * Deletes the certificate with the subject DN from the default location.
	 * @return 0 when deleted, -1 when there is none
	 */
	public int deleteCertificateWithSubjectDN(String subjectDN) {
		File dir = CoreWrapper.findCertificateDir(XecureSmartCertMgr.mDefaultMediaID, subjectDN);
		if (dir == null) {
			return RESULT_NOT_FOUND;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
		return dir.delete() ? RESULT_OK : RESULT_FAIL;
	}

	/**
	 * Re-protects the private keys of a certificate with a new password; answers the page's callback with the code.
	 */
	public int changePassword(String callback, String subjectDN, String oldPassword, String newPassword, String newPasswordConfirm) {
		int code = changePassword(subjectDN, oldPassword, newPassword, newPasswordConfirm);
		sendResult(callback, code, "");
		return code;
	}

	private int changePassword(String subjectDN, String oldPassword, String newPassword, String newPasswordConfirm) {
		if (newPassword == null || newPassword.length() == 0 || !newPassword.equals(newPasswordConfirm)) {
			return RESULT_FAIL;
		}
		File dir = CoreWrapper.findCertificateDir(XecureSmartCertMgr.mDefaultMediaID, subjectDN);
		if (dir == null) {
			return RESULT_NOT_FOUND;
		}
		try {
			byte[] sign = reprotect(new File(dir, CoreWrapper.SIGN_KEY), oldPassword, newPassword);
			byte[] km = reprotect(new File(dir, CoreWrapper.KM_KEY), oldPassword, newPassword);
			write(new File(dir, CoreWrapper.SIGN_KEY), sign);
			if (km != null) {
				write(new File(dir, CoreWrapper.KM_KEY), km);
			}
			return RESULT_OK;
		} catch (java.security.GeneralSecurityException e) {
			return RESULT_WRONG_PASSWORD;
		} catch (Exception e) {
			return RESULT_FAIL;
		}
	}

	private static byte[] reprotect(File keyFile, String oldPassword, String newPassword) throws Exception {
		if (!keyFile.isFile()) {
			return null;
		}
		PrivateKey key = CertMgr.decryptPrivateKey(java.nio.file.Files.readAllBytes(keyFile.toPath()), oldPassword);
		return CertMgr.encryptPrivateKey(key.getEncoded(), newPassword);
	}

	private static void write(File file, byte[] data) throws java.io.IOException {
		java.nio.file.Files.write(file.toPath(), data);
	}

	private static byte[] readSignCert(File dir) {
		try {
			return java.nio.file.Files.readAllBytes(new File(dir, CoreWrapper.SIGN_CERT).toPath());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Calls the page's script function with {code, msg, data}; nothing without a function name or a web screen.
	 */
	private void sendResult(final String callback, int code, String data) {
		if (callback == null || callback.length() == 0) {
			return;
		}
		Activity top = ActivityHistoryManager.getInstance().getTopActivity();
		if (!(top instanceof MainActivity)) {
			return;
		}
		final MainActivity main = (MainActivity) top;
		final JSONObject result = new JSONObject();
		try {
			result.put("code", code);
			result.put("msg", code == RESULT_OK ? "success" : "fail");
			result.put("data", data);
		} catch (JSONException e) {
			return;
		}
		main.runOnUiThread(new Runnable() {
			public void run() {
				main.getWebView().loadUrl("javascript:" + callback + "(" + result + ")");
			}
		});
	}
}
