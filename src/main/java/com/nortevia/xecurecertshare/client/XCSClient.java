package com.nortevia.xecurecertshare.client;

import com.nortevia.xecurecertshare.util.XCSError;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Talks to the certificate share server: POST /code gives a 12-character code, POST /upload?code= stores
 * an encrypted certificate for the code, GET /download?code= returns it (404 while there is none).
 */
abstract class XCSClient {

	private final String mURL;
	protected String mAuthenticateCode;
	private String mKeypadVendor;

	XCSClient(String url) {
		mURL = url;
	}

	public void setSecureKeypadVendor(String vendor) {
		mKeypadVendor = vendor;
	}

	/**
	 * @return a new code from the server, or null when it cannot be reached
	 */
	public String getAuthenticateCode() {
		try {
			JSONObject answer = new JSONObject(new String(request("POST", "/code", null), StandardCharsets.UTF_8));
			mAuthenticateCode = answer.optString("code", null);
			return mAuthenticateCode;
		} catch (Exception e) {
			XCSError.setLastError(XCSError.ERR_NETWORK, String.valueOf(e.getMessage()));
			return null;
		}
	}

	public void releaseObject() {
		mAuthenticateCode = null;
	}

	protected byte[] request(String method, String path, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(mURL + path).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		if (body != null) {
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body);
			}
		}
		int status = conn.getResponseCode();
		if (status == HttpURLConnection.HTTP_NOT_FOUND) {
			return null;
		}
		if (status != HttpURLConnection.HTTP_OK) {
			throw new IOException("server answered " + status);
		}
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	/** AES-CBC under PBKDF2(password, salt), with the IV in front. */
	static byte[] crypt(int mode, String password, byte[] salt, byte[] data) throws GeneralSecurityException {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
		byte[] key = factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 2048, 128)).getEncoded();
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		if (mode == Cipher.ENCRYPT_MODE) {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(data);
			byte[] out = Arrays.copyOf(iv, 16 + body.length);
			System.arraycopy(body, 0, out, 16, body.length);
			return out;
		}
		if (data.length <= 16) {
			throw new GeneralSecurityException("short data");
		}
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
		return cipher.doFinal(data, 16, data.length - 16);
	}

	/** The salt: the given PBKDF key, else the code. */
	byte[] salt(byte[] pbkdfKey) {
		return pbkdfKey != null && pbkdfKey.length > 0 ? pbkdfKey : mAuthenticateCode.getBytes(StandardCharsets.UTF_8);
	}
}
