/*
 * Draws a camera overlay with a centered guide rectangle outlined in gray and the area around it
 * dimmed. When auto capture is on, it also draws a closed outline through the edge points reported
 * by the preview's edge callback. The callback stores the found flag and the points, rebuilds the
 * path, then invalidates so onDrawOverlayView repaints. The guide covers the whole view when
 * usePreviewAreaGuide is set; otherwise one side is 9/10 of the view and the other is that side
 * times aspectRatio.
 */
package com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.paper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.inzisoft.mobile.data.MIDReaderProfile;
import com.inzisoft.mobile.view.overlay.CameraOverlayView;

public class PaperTypeOverlayView extends CameraOverlayView {
	/**
	 * Only read when usePreviewAreaGuide is false, to derive the guide's second side from its
	 * first.
	 */
	private float aspectRatio = 1.41f;
	private boolean usePreviewAreaGuide = true;

	private boolean autoCaptureEnabled;

	private boolean edgeFound;
	private Point[] points;

	public Paint strokePaint;
	public Path path;
	public int strokeWidth;

	public FoundEdgeCallbackListener foundEdgeCallbackListener = new FoundEdgeCallbackListener() {

		@Override
		public void callback(boolean edge_found, Point[] p) {
			edgeFound = edge_found;
			points = p;
			updatePath();
			invalidate();
		}
	};

	/**
	 * The path is reset before each rebuild so outlines from earlier callbacks do not pile up.
	 * Green is used only when the flag is set and points are present.
	 */
	private void updatePath() {

		if (edgeFound == true && points != null) {
			path.reset();
			strokePaint.setColor(Color.GREEN);
			setPointsToPath(points);

		} else {
			path.reset();
			strokePaint.setColor(Color.RED);
			setPointsToPath(points);

		}
	}

	@Override
	public void onDrawOverlayView(Canvas canvas) {

		// The path is drawn first, so the guide lines and dimming paint over it.
		if (autoCaptureEnabled)
			canvas.drawPath(path, strokePaint);

		int guideWidth = 0;
		int guideHeight = 0;

		if (usePreviewAreaGuide) {
			guideWidth = getWidth();
			guideHeight = getHeight();
		} else {
			if (MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT) {
				// Example: a portrait view 1080 wide with ratio 1.41 gives width 972 and height
				// (int) 1370.52 = 1370.
				guideWidth = getWidth() * 9 / 10;
				guideHeight = (int) (guideWidth * aspectRatio);
			} else {
				guideHeight = getHeight() * 9 / 10;
				guideWidth = (int) (guideHeight * aspectRatio);
			}
		}

		// Centers the guide, so on a 1080x1920 view that guide gets left 54 and top 275.
		int left = (getWidth() - guideWidth) / 2;
		int top = (getHeight() - guideHeight) / 2;
		int right = left + guideWidth;
		int bottom = top + guideHeight;
		// The inherited guide rect is replaced on every draw with the rectangle just computed.
		mGuideRect = new Rect(left, top, right, bottom);

		Paint paint = new Paint();
		paint.setColor(0xFF8C8C8C);
		canvas.drawLine(left, top, right, top, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(right, top, right, bottom, paint);

		// Semi-transparent black. The left and right strips span the full height and the top and
		// bottom strips only span left to right, so no area is darkened twice.
		paint.setColor(0x55000000);
		Rect lRect = new Rect(0, 0, left, getHeight());
		Rect rRect = new Rect(right, 0, getWidth(), getHeight());
		Rect tRect = new Rect(left, 0, right, top);
		Rect bRect = new Rect(left, bottom, right, getHeight());
		canvas.drawRect(lRect, paint);
		canvas.drawRect(rRect, paint);
		canvas.drawRect(tRect, paint);
		canvas.drawRect(bRect, paint);
	}

	/**
	 * Only the second constructor calls this, so only it creates path and strokePaint.
	 */
	private void initPaint() {
		strokeWidth = 10;
		path = new Path();
		strokePaint = new Paint();
		strokePaint.setDither(true);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setColor(Color.GREEN);

	}

	public PaperTypeOverlayView(Context context, boolean auto_capture,
			float aspect_ratio) {
		super(context);

		usePreviewAreaGuide = auto_capture;
		aspectRatio = aspect_ratio;
	}

	public PaperTypeOverlayView(Context context, boolean use_preview_area_guide,
			boolean autocapture_enable) {
		super(context);

		usePreviewAreaGuide = use_preview_area_guide;
		autoCaptureEnabled = autocapture_enable;

		setFoundEdgeCallbackListener(foundEdgeCallbackListener);

		initPaint();

	}

	/**
	 * Null entries are skipped, and a closing line back to p[0] is added. If p[0] is null, there
	 * is no moveTo, so the first lineTo starts from the path origin and no closing line is drawn.
	 */
	private void setPointsToPath(Point[] p) {

		Point startPoint = null;
		for (int i = 0; i < p.length; i++) {
			if (p[i] != null) {
				if (i == 0) {
					startPoint = p[i];
					path.moveTo(p[i].x, p[i].y);
				} else {
					path.lineTo(p[i].x, p[i].y);
				}
			}
		}
		if (startPoint != null) {

			path.lineTo(startPoint.x, startPoint.y);
		}
	}

	public void setUsePreviewAreaGuide(boolean usePreviewAreaGuide) {
		this.usePreviewAreaGuide = usePreviewAreaGuide;
	}

	public void setAutoCaptureEnabled(boolean set_autocapture) {
		autoCaptureEnabled = set_autocapture;
	}

}
