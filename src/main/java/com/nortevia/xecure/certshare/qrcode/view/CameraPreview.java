/*
 * A surface view that registers a QRSurfaceHolderCallback, built from the given camera manager,
 * window manager and result listener, on its own holder. Whatever that callback does then runs as
 * this view's surface is created, changed or destroyed.
 */
package com.nortevia.xecure.certshare.qrcode.view;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.nortevia.xecure.certshare.qrcode.camera.CameraManager;
import com.nortevia.xecure.certshare.qrcode.camera.QRSurfaceHolderCallback;
import com.nortevia.xecure.certshare.qrcode.qradapter.QRResultListener;

public class CameraPreview extends SurfaceView {
    public CameraPreview(Context context, CameraManager cameraManager, WindowManager windowManager, QRResultListener qrResultListener) {
        super(context);
        SurfaceHolder.Callback kmdSurfaceHolderCallback = new QRSurfaceHolderCallback(cameraManager, windowManager, qrResultListener);
        SurfaceHolder kmdSurfaceHolder = getHolder();
        kmdSurfaceHolder.addCallback(kmdSurfaceHolderCallback);
        // The push-buffer type is needed for camera preview surfaces on old Android versions;
        // newer versions set it themselves and ignore this call.
        kmdSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
}
