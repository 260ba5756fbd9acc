package com.nortevia.xecurecertshare.util;

/**
 * The last error of the certificate share client.
 */
public class XCSError {

	public static final int ERR_NETWORK = 1001;
	public static final int ERR_SERVER = 1002;
	public static final int ERR_NO_DATA = 1003;
	public static final int ERR_PASSWORD = 1004;
	public static final int ERR_CERTIFICATE = 1005;

	private static int sLastErrorCode = 0;
	private static String sLastErrorMessage = "";

	public static synchronized void setLastError(int code, String message) {
		sLastErrorCode = code;
		sLastErrorMessage = message;
	}

	public synchronized int getLastErrorCode() {
		return sLastErrorCode;
	}

	public synchronized String getLastErrorMessage() {
		return sLastErrorMessage;
	}
}
