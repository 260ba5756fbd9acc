package com.nortevia.xecurecertshare.client;

import com.nortevia.xecurecertshare.util.XCSError;

import java.net.URLEncoder;

import javax.crypto.Cipher;

/**
 * Sends a certificate to the share server under the code that the server gave this device.
 */
public class XCSMobileUpload extends XCSClient {

	public XCSMobileUpload(String url) {
		super(url);
	}

	/**
	 * @return 0 when the server stored the certificate, else an {@link XCSError} code
	 */
	public int exportCertificate(String password, byte[] pbkdfKey, XCSCertificate certificate) {
		if (mAuthenticateCode == null) {
			XCSError.setLastError(XCSError.ERR_NO_DATA, "no authentication code");
			return XCSError.ERR_NO_DATA;
		}
		try {
			byte[] sealed = crypt(Cipher.ENCRYPT_MODE, password, salt(pbkdfKey), certificate.toBytes());
			request("POST", "/upload?code=" + URLEncoder.encode(mAuthenticateCode, "UTF-8"), sealed);
			return 0;
		} catch (Exception e) {
			XCSError.setLastError(XCSError.ERR_SERVER, String.valueOf(e.getMessage()));
			return XCSError.ERR_SERVER;
		}
	}
}
