// Stand-in for the inzisoft camera OCR engine (com.inzisoft.mobile): the camera preview. It opens no camera: without a camera on the device it reports the start failure; the take-picture button hands the guide area on for recognition of the picture already stored.
package com.inzisoft.mobile.recogdemolib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.inzisoft.mobile.data.RecognizeResult;
import com.inzisoft.mobile.view.overlay.CameraOverlayView;

public class CameraPreviewInterface {

    public interface MoveToRecognizeActivityListener {
        void callback(Rect rect, int opt);

        void onCameraStarted();
    }

    public interface PreviewRecognizeListener {
        void onRecognitionStarted();

        void onRecognitionEnded();
    }

    public interface StartCameraFailedListener {
        void callback();
    }

    private final Activity activity;
    private final MoveToRecognizeActivityListener moveListener;
    private StartCameraFailedListener startCameraFailedListener;
    private PreviewRecognizeListener previewRecognizeListener;
    private CameraOverlayView overlayView;
    private View takePictureButton;
    private int recogType;
    private int pictureDesireResolution;
    private int takePictureDelayTime;
    private int autoCaptureWaitTime;
    private boolean autoCapture, focusAndTakePicture, previewPictureRecog, started;
    private Rect guideRect, screenRoi;

    public CameraPreviewInterface(Activity activity, MoveToRecognizeActivityListener listener) {
        this.activity = activity;
        this.moveListener = listener;
    }

    public void setPictureDesireResolution(int pixels) { pictureDesireResolution = pixels; }
    public void setRecogType(int recogType) { this.recogType = recogType; }
    public void setAutoCaptureEnable(boolean enable) { autoCapture = enable; }
    public void setFocusAndTakePictureEnable(boolean enable) { focusAndTakePicture = enable; }
    public void setStartCameraFailedListener(StartCameraFailedListener listener) { startCameraFailedListener = listener; }
    public void setTakePictureDelayTime(int millis) { takePictureDelayTime = millis; }
    public void setAutoCaptureWaitTime(int millis) { autoCaptureWaitTime = millis; }
    public void setPreviewRecognizeListener(PreviewRecognizeListener listener) { previewRecognizeListener = listener; }
    public void setPreviewPictureRecogEnable(boolean enable) { previewPictureRecog = enable; }
    public void setContinuePreviewRecognition() { }

    public void setGuideRect(Rect guideRect, Rect screenRoi) {
        this.guideRect = guideRect;
        this.screenRoi = screenRoi;
    }

    public void setButtonsEnabled(boolean enabled) {
        if (takePictureButton != null) takePictureButton.setEnabled(enabled);
    }

    /** Puts the overlay into the container and wires the take-picture button. */
    public void initLayout(View takePictureButton, CameraOverlayView overlayView, int containerId) {
        this.takePictureButton = takePictureButton;
        ViewGroup container = activity.findViewById(containerId);
        if (this.overlayView != null && this.overlayView.getParent() == container && container != null) {
            container.removeView(this.overlayView);
        }
        this.overlayView = overlayView;
        if (container != null && overlayView != null && overlayView.getParent() == null) {
            container.addView(overlayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (takePictureButton != null) takePictureButton.setOnClickListener(v -> takePicture());
    }

    public void onCreate() {
    }

    public void onResume() {
        PackageManager pm = activity.getPackageManager();
        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            if (startCameraFailedListener != null) startCameraFailedListener.callback();
            return;
        }
        if (!started) {
            started = true;
            moveListener.onCameraStarted();
        }
    }

    public void resumeCameraPreview() {
        onResume();
    }

    public void onPause() {
        started = false;
    }

    public void onPause(boolean keepCamera) {
        onPause();
    }

    public void release() {
        started = false;
        overlayView = null;
    }

    /** Hands the guide area on; the picture is the one stored in RecognizeResult. */
    public void takePicture() {
        Rect rect = overlayView != null ? new Rect(overlayView.getGuideRect()) : new Rect(-1, -1, -1, -1);
        moveListener.callback(rect, recogType);
    }

    public Point getPictureSize() {
        android.graphics.Bitmap origin = RecognizeResult.getInstance().getOriginImage();
        return origin == null ? new Point() : new Point(origin.getWidth(), origin.getHeight());
    }

    public Point getPreviewResolution() {
        return overlayView == null ? new Point() : new Point(overlayView.getWidth(), overlayView.getHeight());
    }
}
