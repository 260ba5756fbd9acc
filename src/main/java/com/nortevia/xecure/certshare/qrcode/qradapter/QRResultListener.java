package com.nortevia.xecure.certshare.qrcode.qradapter;

/**
 * Receives the text of a QR code read from the camera preview.
 */
public interface QRResultListener {
	void onResult(String text);
}
