/*
 * Draws a camera overlay for seal capture: a centred square guide box, dimmed surroundings, a
 * white message above the box and dashed diagonals across it. When auto capture is on, it also
 * draws a yellow outline of the edge points that the camera layer reports. initView, called from
 * the two-argument constructor, prepares the message and the paints that drawing reads. The edge
 * callback stores the points, rebuilds edgePath and invalidates the view, so the next
 * onDrawOverlayView strokes the new outline.
 */
package com.welsarex.psf.sdsi.nativeex.ocr.inzisoftocr.seal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.inzisoft.mobile.view.overlay.CameraOverlayView;

public class SealTypeOverlayView extends CameraOverlayView
{
    private String guideMessage;
    private Rect textBounds;
    private int textSize;
    private Paint textPaint;
    public DashPathEffect dashEffect;
    private boolean autoCapture;
    private boolean edgeFound;
    private Point edgePoints[];
    public Path edgePath;
    public int strokeWidth;
    public Paint edgePaint;
    /**
     * Registered only when auto capture is on at construction; a failed detection resets the path,
     * so the old outline vanishes on the redraw.
     */
    public CameraOverlayView.FoundEdgeCallbackListener foundEdgeListener = new CameraOverlayView.FoundEdgeCallbackListener() {
        @Override
        public void callback(boolean success, Point[] points) {
            edgeFound = success;
            edgePoints = points;

            refreshPath();

            invalidate();
        }
    };
    private float guideScale = 0.8f;

    @Override
    public void onDrawOverlayView(Canvas gDraw) {
        // Drawn first, so the dimming, frame and text drawn afterwards paint over any part of the
        // outline they cover.
        if(autoCapture){
            gDraw.drawPath(edgePath, edgePaint);
        }

        // The guide is a square whose side is three sevenths of the view width, centred both ways;
        // for a 1080x1920 view the side is 462, giving left 309, top 729, right 771, bottom 1191.
        int guideWidth = getWidth() * 3 / 7;
        int left = (getWidth() - guideWidth) / 2;
        int top = (getHeight() - guideWidth) / 2;
        int right = left + guideWidth;
        int bottom = top + guideWidth;

        // Rebuilt on every draw so the inherited guide rectangle follows the current view size.
        mGuideRect = new Rect(left, top, right, bottom);

        Paint temp = new Paint();
        temp.setColor(0xFF8C8C8C);
        gDraw.drawLine(left, top, right, top, temp); // 상
        gDraw.drawLine(left, top, left, bottom, temp); // 좌
        gDraw.drawLine(left, bottom, right, bottom, temp); // 하
        gDraw.drawLine(right, top, right, bottom, temp); // 우

        temp.setColor(0x55000000);
        // Four strips that do not overlap: full-height bands left and right of the guide, and
        // bands above and below it as wide as the guide, so no area is dimmed twice.
        Rect l = new Rect(0, 0, left, getHeight());
        Rect r = new Rect(right, 0, getWidth(), getHeight());
        Rect t = new Rect(left, 0, right, top);
        Rect b = new Rect(left, bottom, right, getHeight());

        gDraw.drawRect(l, temp);
        gDraw.drawRect(r, temp);
        gDraw.drawRect(t, temp);
        gDraw.drawRect(b, temp);

        // The measured width centres the text horizontally; the baseline at half the top band plus
        // half the text height roughly centres it in the space above the guide.
        textPaint.getTextBounds(guideMessage, 0, guideMessage.length(), textBounds);

        gDraw.drawText(guideMessage, getWidth() / 2 - textBounds.width() / 2, top / 2 + textBounds.height() / 2, textPaint);

        // The same Paint is reused, so colour, stroke width and dash are changed only after the
        // solid lines and fills are drawn.
        temp.setColor(0x55FFFFFF);
        temp.setStrokeWidth(5f);
        temp.setPathEffect(dashEffect);
        gDraw.drawLine(mGuideRect.left, mGuideRect.top, mGuideRect.right, mGuideRect.bottom, temp); // 대각선1
        gDraw.drawLine(mGuideRect.left, mGuideRect.bottom, mGuideRect.right, mGuideRect.top, temp); // 대각선2
    }

    public SealTypeOverlayView(Context context) {
        super(context);
    }

    public SealTypeOverlayView(Context context, boolean autoCapture) {
        super(context);
        this.autoCapture = autoCapture;
        initView(context);
    }

    private void refreshPath() {
        // Without found edges or points the path is only emptied, so nothing is stroked on the
        // next draw.
        if (edgeFound && edgePoints != null) {
            edgePath.reset();
            setPointsToPath(edgePoints);
        } else {
            edgePath.reset();
        }
    }

    private void setPointsToPath(Point edgePoints[]) {
        Point lastPoint = null;
        for (int i = 0; i < edgePoints.length; i++) {
            Point point = edgePoints[i];
            if (point != null) {
                if (i == 0) {
                    edgePath.moveTo(point.x, point.y);
                    lastPoint = point;
                } else {
                    edgePath.lineTo(point.x, point.y);
                }
            }
        }
        // 첫 점으로 다시 이어 경로를 닫는다
        if (lastPoint != null) {
            edgePath.lineTo(lastPoint.x, lastPoint.y);
        }
    }

    public void setAutoCaptureEnabled(boolean autoCapture) {
        this.autoCapture = autoCapture;
    }

    private void initPaints() {
        strokeWidth = 10;
        edgePath = new Path();
        edgePaint = new Paint();
        edgePaint.setDither(true);
        edgePaint.setAntiAlias(true);
        edgePaint.setStyle(Paint.Style.STROKE);
        edgePaint.setStrokeCap(Paint.Cap.ROUND);
        edgePaint.setStrokeWidth(strokeWidth);
        edgePaint.setColor(Color.YELLOW);
    }

    private void initView(Context context) {
        guideMessage = "도장/인감 등록 원장에 도장/인감을 날인 후 사용해 주십시오.";
        // Text size follows screen density: densityDpi divided by ten, so 480 dpi gives 48 pixels.
        textSize = context.getResources().getDisplayMetrics().densityDpi / 10;
        // Dashes of 10 on and 10 off, starting 2 into the pattern, used for the diagonals.
        dashEffect = new DashPathEffect(new float[] {10,10}, 2);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textBounds = new Rect();

        if(autoCapture){
            // Set FoundEdgeCallbackListener
            super.setFoundEdgeCallbackListener(foundEdgeListener);

            // Init Paint Object
            initPaints();
        }
    }
}
