package com.nortevia.xecure.certshare.qrcode.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.nortevia.xecure.certshare.qrcode.view.PreviewLayoutInfo;

import java.io.IOException;

/**
 * Opens the back camera and shows its preview on a surface.
 */
public class CameraManager {

	private Camera mCamera;
	private PreviewLayoutInfo mPreviewLayoutInfo;

	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		if (mCamera == null) {
			mCamera = Camera.open();
			if (mCamera == null) {
				throw new IOException("no camera");
			}
		}
		mCamera.setPreviewDisplay(holder);
	}

	public synchronized void startPreview(Camera.PreviewCallback callback) {
		if (mCamera != null) {
			mCamera.setPreviewCallback(callback);
			mCamera.startPreview();
		}
	}

	public synchronized void closeDriver() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	public synchronized Camera getCamera() {
		return mCamera;
	}

	public void setPreviewLayoutInfo(PreviewLayoutInfo previewLayoutInfo) {
		mPreviewLayoutInfo = previewLayoutInfo;
	}

	public PreviewLayoutInfo getPreviewLayoutInfo() {
		return mPreviewLayoutInfo;
	}
}
