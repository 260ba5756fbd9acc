package com.nortevia.xecure.certshare.qrcode.qradapter;

/**
 * Result of a QR scan; also holds the hidden-string accessors that other classes call.
 */
public class QRResult {

	public static String iIIiIIIIii(String s) {
		return s;
	}

	public static String decodeString(Object s) {
		return (String) s;
	}
}
