package com.nortevia.xecurecertshare.client;

import com.nortevia.xecurecertshare.util.XCSError;

import java.net.URLEncoder;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * Receives the certificate that another device sent to the share server under this device's code.
 */
public class XCSMobileDownload extends XCSClient {

	public XCSMobileDownload(String url) {
		super(url);
	}

	/**
	 * @return the certificate, or null (see {@link XCSError}) when none was sent yet, the password is wrong
	 * or the server cannot be reached
	 */
	public XCSCertificate importCertificate(String password, byte[] pbkdfKey) {
		if (mAuthenticateCode == null) {
			XCSError.setLastError(XCSError.ERR_NO_DATA, "no authentication code");
			return null;
		}
		try {
			byte[] sealed = request("GET", "/download?code=" + URLEncoder.encode(mAuthenticateCode, "UTF-8"), null);
			if (sealed == null) {
				XCSError.setLastError(XCSError.ERR_NO_DATA, "no certificate sent");
				return null;
			}
			return XCSCertificate.fromBytes(crypt(Cipher.DECRYPT_MODE, password, salt(pbkdfKey), sealed));
		} catch (GeneralSecurityException e) {
			XCSError.setLastError(XCSError.ERR_PASSWORD, "wrong password");
		} catch (Exception e) {
			XCSError.setLastError(XCSError.ERR_SERVER, String.valueOf(e.getMessage()));
		}
		return null;
	}
}
