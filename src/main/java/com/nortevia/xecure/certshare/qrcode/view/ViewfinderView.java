/*
 * Dims the whole view except a framing rectangle. On the first draw after a camera manager is set,
 * it works out that rectangle from the canvas size and hands it to the camera manager, so both
 * share one PreviewLayoutInfo.
 */
package com.nortevia.xecure.certshare.qrcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.welsarex.psf.sdsi.R;
import com.nortevia.xecure.certshare.qrcode.camera.CameraManager;
import com.nortevia.xecure.certshare.qrcode.utils.CameraUtils;

public class ViewfinderView extends View {
    private CameraManager cameraManager;
    private PreviewLayoutInfo previewLayoutInfo;
    private Paint paint;
    private int maskColor;

    private void initViewFinderView() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskColor = getResources().getColor(R.color.framing_mask);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public ViewfinderView(Context context) {
        super(context);
        initViewFinderView();
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewFinderView();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Until setCameraManager has been called, nothing is masked.
        if (cameraManager == null) {
            super.onDraw(canvas);
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // The layout is computed once and cached, so a later change in canvas size does not move
        // the frame.
        if (previewLayoutInfo == null) {
            Rect previewRect = new Rect(0, 0, width, height);
            // Dividing before multiplying rounds the width down to a multiple of 8 and halves it:
            // width 1080 gives 1080/8=135, then 135*4=540, and 1085 also gives 540.
            int d = width / 8 * 4;
            Rect framingRect = CameraUtils.getFramingRect(previewRect, new Point(d, d));
            // previewLayoutInfo stays null here, so the next draw tries again.
            if(framingRect == null) {
                return;
            }
            previewLayoutInfo = new PreviewLayoutInfo(previewRect, framingRect);
            cameraManager.setPreviewLayoutInfo(previewLayoutInfo);
        }

        Rect frame = previewLayoutInfo.getFramingRectInScreen();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(maskColor);
        // Four strips cover above, left, right and below the frame; the +1 offsets leave the
        // frame's right column and bottom row undimmed.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
    }

    /**
     * Only requests a redraw; the mask is painted again in onDraw.
     */
    public void drawViewfinder() {
        invalidate();
    }
}
