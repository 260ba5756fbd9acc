package com.nortevia.xecure.certshare.qrcode.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;

/** Reading a QR code from a camera frame (the Y plane of a preview frame). */
public class QRSurfaceHolderCallbackTest {

	private static byte[] frame(BitMatrix m) {
		byte[] yuv = new byte[m.getWidth() * m.getHeight() * 3 / 2];
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				yuv[y * m.getWidth() + x] = (byte) (m.get(x, y) ? 0 : 255);
			}
		}
		return yuv;
	}

	@Test
	public void readsTheCodeInAFrameAndNothingInABlankOne() throws Exception {
		QRSurfaceHolderCallback cb = new QRSurfaceHolderCallback(new CameraManager(), null, null);
		BitMatrix m = new QRCodeWriter().encode("123456789012", BarcodeFormat.QR_CODE, 240, 240);
		assertEquals("123456789012", cb.decode(frame(m), 240, 240));
		assertNull(cb.decode(new byte[240 * 240 * 3 / 2], 240, 240));
	}
}
