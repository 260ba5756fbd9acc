/*
 * Draws the ID-card camera guide over the preview and recolors it as edge detection and
 * recognition results arrive. The constructor sizes the guide box and its surrounding bands from
 * the screen size, then sets up the paints and the edge listener. Edge callbacks and
 * setRecogSuccess store their state and call updateGuide. updateGuide picks the stroke color and
 * guide text from that state and reports blur, reflection or line errors to the optional callback.
 * onDrawOverlayView paints whatever state is current.
 */
package com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.idcard.design2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactId;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FidoManagerNative;
import com.inzisoft.mobile.data.MIDReaderProfile;
import com.inzisoft.mobile.view.overlay.CameraOverlayView;

public class IDCardDesignTwoTypeOverlayView extends CameraOverlayView {
	public int strokeWidth;
	private Paint overlayPaint;
	private Paint strokePaint;
	private Paint textPaint;

	private int textSize;

	private Point[] edgePoints;
	private boolean foundEdge;

	private boolean recogSuccess = false;

	private Rect topRect;
	private Rect upperGuideRect;
	private Rect bottomOverlayBar;
	private Rect leftRect;
	private Rect rightRect;

	private String alertGuideString;

	/**
	 * Text is redrawn only when more than 400 ms have passed since this time, which limits how
	 * often the text appears.
	 */
	private Long lastTextUpdateTime = System.currentTimeMillis();

	private int screenWidth;
	private int screenHeight;
	private int guideWidth;
	private int guideHeight;

	/**
	 * The guide height is this fraction of the guide width.
	 */
	private float guideRatio = 0.63F;
	private int guideLeft;
	private int guideTop;

	private boolean autoCaptureEnabled;

	private IDCardDesignTwoCameraPreviewActivity.PreviewErrorCallback errorCallback;

	public IDCardDesignTwoTypeOverlayView(Context context, boolean autoCaptureOn, DisplayMetrics displayMetrics) {
		super(context);
		// The screen size must be set before computeGuideRects, because every rect is derived from
		// it.
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		autoCaptureEnabled = autoCaptureOn;

		// The paints and the edge listener are set up only when auto capture is on or the
		// profile's FIND_EDGE_ON_PREVIEW is set.
		computeGuideRects();
		initialize(context);
	}

	public IDCardDesignTwoTypeOverlayView(Context context, boolean autoCaptureOn, DisplayMetrics displayMetrics, IDCardDesignTwoCameraPreviewActivity.PreviewErrorCallback callback) {
		this(context, autoCaptureOn, displayMetrics);

		// The callback is assigned only after the delegated constructor returns, so it is null
		// during construction.
		this.errorCallback = callback;
	}

	/**
	 * For example, a 1080x1920 screen gives a guide of 925x582 (1080*6/7, then *0.63) at left 78
	 * and top 312, which is mGuideRect (78,312,1003,894). The band height is 96, so topRect ends
	 * at 216, upperGuideRect spans 216–312, bottomOverlayBar spans 894–990, and the side rects
	 * fill 0–78 and 1003–1080.
	 */
	public void computeGuideRects() {
		guideWidth = screenWidth * 6 / 7;
		guideHeight = (int) (guideWidth * guideRatio);

		guideLeft = screenWidth / 2 - guideWidth / 2;
		guideTop = (int) (screenHeight * 0.163);
		mGuideRect = new Rect(guideLeft, guideTop, guideLeft + guideWidth, guideTop + guideHeight);

		float upLineHeight = screenHeight * 0.05F;
		topRect = new Rect(0, 0, screenWidth, (int) (guideTop - upLineHeight));
		upperGuideRect = new Rect(0, topRect.bottom, screenWidth, mGuideRect.top);

		bottomOverlayBar = new Rect(0, mGuideRect.bottom, screenWidth, (int) (mGuideRect.bottom + upLineHeight));
		leftRect = new Rect(0, upperGuideRect.bottom, mGuideRect.left, bottomOverlayBar.top);
		rightRect = new Rect(mGuideRect.right, upperGuideRect.bottom, screenWidth, bottomOverlayBar.top);
	}

	public void setRecogSuccess(boolean success) {
		recogSuccess = success;

		// On success, updateGuide turns the stroke blue if an edge has already been found. On
		// failure, the stroke is set red along with a new alert text.
		if (success) {
			updateGuide();
		} else {
			setAlertGuideString(FidoManagerNative.decodeText((Object) ""));
		}
		// postInvalidate may be called from a thread other than the UI thread.
		postInvalidate();
	}

	public Rect getBottomOverlayBarDim() {
		// This returns the field itself, so changes made by a caller also affect what gets drawn.
		return bottomOverlayBar;
	}

	@Override
	public void onDrawOverlayView(final Canvas canvas) {
		overlayPaint.setColor(Color.WHITE);
		canvas.drawRect(topRect, overlayPaint);

		// This is translucent black (alpha 0x55), so the preview still shows through around the
		// guide.
		overlayPaint.setColor(0x55000000);
		canvas.drawRect(upperGuideRect, overlayPaint);
		canvas.drawRect(bottomOverlayBar, overlayPaint);
		canvas.drawRect(leftRect, overlayPaint);
		canvas.drawRect(rightRect, overlayPaint);

		if (strokePaint != null) {
			// The stroke color chosen by the setters below shows whether the card was found, was
			// recognized, or was lost.
			canvas.drawRoundRect(guideLeft, guideTop, guideLeft + guideWidth, guideTop+guideHeight, 30, 30, strokePaint);
		}

		Rect textRegion = new Rect();
		textPaint.getTextBounds(alertGuideString, 0, alertGuideString.length(), textRegion);

		if(strokePaint != null && (System.currentTimeMillis() > lastTextUpdateTime + 400)) {
			lastTextUpdateTime = System.currentTimeMillis();
			textRegion.right = (int) textPaint.measureText(alertGuideString, 0, alertGuideString.length());
			// This centers the text on the screen: text 400 px wide on a 1080 px screen is shifted
			// right by 340.
			textRegion.left += (screenWidth - textRegion.right) / 2.0f;
			// The baseline sits one text height above the bottom of the white top band.
			canvas.drawText(alertGuideString, textRegion.left, topRect.bottom - textRegion.height(), textPaint);
		}
	}

	public static void refreshGuide(IDCardDesignTwoTypeOverlayView overlayView) {
		overlayView.updateGuide();
	}

	/**
	 * This is registered with the camera overlay in initialize, and only under the same condition
	 * that creates the paints.
	 */
	public FoundEdgeCallbackListener edgeListener = new FoundEdgeCallbackListener() {

		@Override
		public void callback(boolean found, Point[] points) {
			foundEdge = found;
			edgePoints = points;

			refreshGuide(IDCardDesignTwoTypeOverlayView.this);
			// invalidate() must be called on the UI thread, unlike the postInvalidate used
			// elsewhere in this class.
			invalidate();
		}
	};

	private void updateGuide() {
		// With no edge points there is nothing to judge, so the guide shows the alert text and
		// reports a blur error.
		if (edgePoints == null) {
			setAlertGuideString(ContactId.decodeString(""));
			if (errorCallback != null) {
				Log.i(FidoManagerNative.decodeText((Object) ""), ContactId.decodeString(""));

				errorCallback.onBlurError();
			} else {
				Log.e(FidoManagerNative.decodeText((Object) ""), ContactId.decodeString(""));
			}
			return;
		}

		if (foundEdge) {
			// An edge was found but recognition has not yet succeeded, which is reported as a
			// reflection error.
			if (!recogSuccess) {
				if (errorCallback != null) {
					Log.i(FidoManagerNative.decodeText((Object) ""), ContactId.decodeString(""));

					errorCallback.onReflectionError();
				} else {
					Log.e(FidoManagerNative.decodeText((Object) ""), ContactId.decodeString(""));
				}
			} else {
				alertGuideString = "";
				// 인식 완료 되었을 때 OK 표시를 함
				setOkGuide();
			}
		} else {
			// Losing the edge clears any earlier success. The stroke ends up white, because the
			// red from setAlertGuide is overwritten right away.
			recogSuccess = false;
			setAlertGuide(); /* 빨간색으로 칠함 */
			alertGuideString = "";
			/* 선만 그림 */
			setStillGuide(); // 초기 가이드 - 실 라인 그리기

			if (errorCallback != null) {
				Log.i(FidoManagerNative.decodeText((Object) ""), ContactId.decodeString(""));

				errorCallback.onLineError();
			} else {
				Log.e(FidoManagerNative.decodeText((Object) ""), ContactId.decodeString(""));
			}
		}
	}


    /* strokePaint 업데이트 */
    private void setAlertGuide() {
        strokePaint.setColor(Color.RED);
    }

    private void setStillGuide() {
        strokePaint.setColor(Color.WHITE);
    }

    private void setOkGuide() {
    	strokePaint.setColor(Color.rgb(89, 147, 255));
    }

    /**
     * Any new alert text also turns the stroke red and requests a redraw.
     */
    public void setAlertGuideString(String str) {
		alertGuideString = str;
		setAlertGuide();
		postInvalidate();
	}

	private void initialize(Context context) {
		alertGuideString = "";
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// For example, 480 dpi gives 48 px text.
		textSize = metrics.densityDpi / 10;

		if (this.autoCaptureEnabled || MIDReaderProfile.getInstance().FIND_EDGE_ON_PREVIEW) {
			super.setFoundEdgeCallbackListener(this.edgeListener);
			this.initPaints();
		}
	}

	/* PAINTS */
	private void initPaints() {
		strokeWidth = 10;
		textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		overlayPaint = new Paint();
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);
		setStillGuide(); // 초기 가이드 - 실 라인 그리기
	}

	@Override
	public Rect getGuideRect() {
		return mGuideRect;
	}

	public void setManualCaptureGuide() {
		// Only the text is changed; it shows at the next redraw.
		alertGuideString = getResources().getString(R.string.str_taking_guide_info);
	}

	public void setAutoCaptureEnabled(boolean autoCaptureEnabled) {
		// This only updates the flag; the listener and paints were already set up, or skipped,
		// when the view was constructed.
		this.autoCaptureEnabled = autoCaptureEnabled;
	}
}
