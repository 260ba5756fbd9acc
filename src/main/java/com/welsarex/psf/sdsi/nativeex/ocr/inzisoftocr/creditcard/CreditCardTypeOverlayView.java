/*
 * Draws the guide shown over the camera preview when a card is captured. The guide is a centred
 * box whose width is 6/7 of the view in portrait or 3/5 in landscape, chosen by a shared profile
 * flag, and whose height is that width times ratio. The box is surrounded by translucent dark
 * fill, can contain an optional shaded sub-area, and is stored in the inherited mGuideRect on
 * every draw. The superclass's edge callback stores detected corner points and rebuilds a closed
 * outline, yellow when an edge was found and red otherwise. That outline is drawn first, but only
 * when autoCaptureEnabled is true.
 */
package com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.creditcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.RequestData;
import com.inzisoft.mobile.data.MIDReaderProfile;
import com.inzisoft.mobile.view.overlay.CameraOverlayView;

/**
 * 카드 촬영 시 보여지는 Guide 영역을 표현한 View
 * 
 */
public class CreditCardTypeOverlayView extends CameraOverlayView {
	private String labelText;
	/**
	 * Set in initView to densityDpi / 12; for example, 480 dpi gives 40 px.
	 */
	private int textSize;
	private int viewWidth;
	private int viewHeight;

	public int	strokeWidth;

	public Path	path;
	public Paint paint;

	private boolean	foundEdge;
	private Point[]	edgePoints;


	private boolean autoCaptureEnabled = false;
	private boolean guideEnabled = false;

	/**
	 * Height-to-width factor of the guide box, 0.63 by default; ratioLocked lets only the first
	 * valid setRatio call change it.
	 */
	private boolean	ratioLocked = false;
	private float	ratio = 0.63f;


	/**
	 * Registered with the superclass in initView. Each call replaces the stored points, rebuilds
	 * the path, and invalidates so the new outline is drawn.
	 */
	public CameraOverlayView.FoundEdgeCallbackListener foundEdgeListener = new CameraOverlayView.FoundEdgeCallbackListener()
	{
		@Override
		public void callback(boolean foundEdge, Point[] points)
		{
			CreditCardTypeOverlayView.this.foundEdge = foundEdge;
			edgePoints = points;

			CreditCardTypeOverlayView.this.updatePath();
			CreditCardTypeOverlayView.this.invalidate();
		}
	};


	public CreditCardTypeOverlayView(Context context, boolean autoCaptureEnabled) {
		this(context);

		// The one-argument constructor already leaves guideEnabled false, so no shaded sub-area is
		// drawn for this overload.
		this.autoCaptureEnabled = autoCaptureEnabled;

		initView(context);
	}

	public CreditCardTypeOverlayView(Context context, boolean autoCaptureEnabled, boolean guideEnabled) {
		super(context);

		this.autoCaptureEnabled = autoCaptureEnabled;
		this.guideEnabled = guideEnabled;

		initView(context);
	}

	public CreditCardTypeOverlayView(Context context, boolean autoCaptureEnabled, float ratio) {
		this(context, autoCaptureEnabled);
		// Takes effect only if r lies in (0, 1] and no earlier call has locked the ratio.
		setRatio(ratio);
	}

	public void setAutoCaptureEnabled(boolean autoCaptureEnabled){

		this.autoCaptureEnabled = autoCaptureEnabled;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.inzisoft.mobile.view.overlay.CameraOverlayView#onDrawOverlayView(android
	 * .graphics.Canvas)
	 */
	@Override
	public void onDrawOverlayView(Canvas canvas) {
		// Sizes are read on each draw, so the box follows any layout change.
		viewWidth = getWidth();
		viewHeight = getHeight();

		if ( autoCaptureEnabled ){

			// Drawn before the shading, so the parts of the outline outside the box appear dimmed.
			canvas.drawPath(path, paint);

		}

		Rect rect;

		int left, top, right, bottom;
		int w;
		int h;

		// Portrait example with a width of 1080: w = 6480 / 7 = 925, h = (int)(925 * 0.63) = 582,
		// left = 540 - 462 = 78, right = 1003. Landscape example with a width of 1920: w = 1152, h
		// = 725, left = 384.
		if (MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT) {
			w = viewWidth * 6 /7 ;
			h = (int) (w * ratio);

			left = viewWidth / 2 - w / 2;
			top = viewHeight / 2 - h / 2;
			right = left + w;
			bottom = top + h;
		} else {


			w = viewWidth * 3 /5 ;
			h = (int) (w * ratio);

			left = viewWidth / 2 - w / 2;
			top = viewHeight / 2 - h / 2;
			right = left + w;
			bottom = top + h;
		}

		// Rebuilt on every draw, so the rect has the box's size only after the first draw.
		mGuideRect = new Rect(left, top, right, bottom);

		Paint boxPaint = new Paint();
		boxPaint.setColor(0xff8c8c8c);
		canvas.drawLine(left, top, right, top, boxPaint);
		canvas.drawLine(left, top, left, bottom, boxPaint);
		canvas.drawLine(left, bottom, right, bottom, boxPaint);
		canvas.drawLine(right, top, right, bottom, boxPaint);

		// velvet로 채우기
		boxPaint.setARGB(85, 0, 0, 0);
		// Shades x from 4% to 40% of w and y from 37.5% to 93.75% of h inside the box; with w =
		// 925 and h = 582 that is 37..370 and 218..545 from the box corner.
		if(guideEnabled){
			int pointLeft = (int) (w * 0.04) + left;
			int pointTop = (int) (h * 0.375) + top;
			int pointRight = (int) (w * 0.4) + left;
			int pointBottom = (int) (h * 0.9375) + top;
			rect = new Rect(pointLeft, pointTop, pointRight, pointBottom);
			canvas.drawRect(rect, boxPaint);
		}

		// Drawing rectangle background
		rect = new Rect(0, 0, left, getHeight());
		canvas.drawRect(rect, boxPaint);

		rect = new Rect(right, 0, getWidth(), getHeight());
		canvas.drawRect(rect, boxPaint);

		rect = new Rect(left, 0, right, top);
		canvas.drawRect(rect, boxPaint);

		rect = new Rect(left, bottom, right, getHeight());
		canvas.drawRect(rect, boxPaint);

		Rect txtRect = new Rect();

		boxPaint.setStyle(Paint.Style.FILL);
		boxPaint.setColor(Color.WHITE);
		boxPaint.setTextSize(textSize);
		boxPaint.setTextAlign(Paint.Align.LEFT);

		boxPaint.getTextBounds(labelText, 0, labelText.length(), txtRect);


	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context
	 */
	public CreditCardTypeOverlayView(Context context) {
		super(context);
		initView(context);
		guideEnabled = false;
	}

	/**
	 * Looks up a string resource by name and type; if it is absent, getIdentifier returns 0 and
	 * getString throws Resources.NotFoundException. The method also registers the edge listener
	 * and creates the path and paint.
	 */
	private void initView(Context context) {
		int resId = context.getResources().getIdentifier(RequestData.decryptString(""), FingerManagerNative.decodeText((Object) ""),
				context.getPackageName());
		labelText = context.getResources().getString(resId);

		textSize = (int) (context.getResources().getDisplayMetrics().densityDpi / 12);

		super.setFoundEdgeCallbackListener(foundEdgeListener);

		initPaint();
	}

	/**
	 * Null points are skipped. Only index 0 starts a subpath, so if points[0] is null there is no
	 * moveTo and no closing line back to the start.
	 */
	private void setPointsToPath(Point[] points)
	{
		Point firstPoint = null;

		for (int i = 0 ; i < points.length ; i++)
		{
			Point p = points[i];

			if (p != null)
			{
				if (i == 0)
				{
					path.moveTo(p.x, p.y);
					firstPoint = p;
				}
				else
				{
					path.lineTo(p.x, p.y);
				}
			}
		}

		if (firstPoint != null)
		{
			path.lineTo(firstPoint.x, firstPoint.y);
		}
	}

	private void initPaint()
	{
		strokeWidth = 10;
		path  = new Path();

		paint = new Paint();
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(Color.YELLOW);
	}

	/**
	 * Resets the path every time so outlines do not accumulate, picks the colour from foundEdge,
	 * and leaves the path empty when there are no points.
	 */
	private void updatePath()
	{
		if (edgePoints != null)
		{
			if (foundEdge)
			{
				path.reset();
				paint.setColor(Color.YELLOW);

				setPointsToPath(edgePoints);
			}
			else
			{
				path.reset();
				paint.setColor(Color.RED);

				setPointsToPath(edgePoints);
			}
		}
		else
		{
			path.reset();
		}
	}

	/**
	 * Out-of-range values return without locking. For example, 1.2 is ignored, a later 0.7 is
	 * applied and locks the ratio, and a 0.5 after that is ignored.
	 */
	public void setRatio(float r)
	{
		if (r <= 0.0f || 1.0f < r)
		{
			return;
		}

		if (ratioLocked) // 최초 1회성
		{
			return;
		}

		ratio = r;
		ratioLocked = true;
	}

}
