package com.nortevia.xecure.certshare.qrcode.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nortevia.xecure.certshare.qrcode.qradapter.QRResultListener;

import java.io.IOException;

/**
 * Starts the camera when the preview surface exists and reads QR codes from its frames.
 */
public class QRSurfaceHolderCallback implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private final CameraManager mCameraManager;
	private final WindowManager mWindowManager;
	private final QRResultListener mListener;
	private final QRCodeReader mReader = new QRCodeReader();

	public QRSurfaceHolderCallback(CameraManager cameraManager, WindowManager windowManager, QRResultListener listener) {
		mCameraManager = cameraManager;
		mWindowManager = windowManager;
		mListener = listener;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCameraManager.openDriver(holder);
			mCameraManager.startPreview(this);
		} catch (IOException | RuntimeException e) {
			mCameraManager.closeDriver();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mCameraManager.closeDriver();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text != null && mListener != null) {
			mListener.onResult(text);
		}
	}

	/**
	 * @return the text of the QR code in a YUV frame, or null when none is found
	 */
	public String decode(byte[] yuv, int width, int height) {
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
			Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (Exception e) {
			return null;
		} finally {
			mReader.reset();
		}
	}
}
