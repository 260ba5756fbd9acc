// Stand-in for the inzisoft camera OCR engine (com.inzisoft.mobile): shows the picture taken with the four crop corners that the user can move.
package com.inzisoft.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CardPointView extends ImageView {
    private String cardPointType;
    private int dotResId, dotPressedResId;
    private final Paint linePaint = new Paint();
    private Point[] points = new Point[0];
    private boolean cropEnabled;

    public CardPointView(Context context) {
        super(context);
    }

    public CardPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCardPointType(String type) {
        this.cardPointType = type;
    }

    public String getCardPointType() {
        return cardPointType;
    }

    public void setCropDotImage(int resId, int pressedResId) {
        this.dotResId = resId;
        this.dotPressedResId = pressedResId;
    }

    public void setCropLineColor(int alpha, int red, int green, int blue, int style, float width) {
        linePaint.setColor(Color.argb(Math.min(255, alpha * 255), red, green, blue));
        linePaint.setStrokeWidth(width);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void setPoint(Point[] points) {
        this.points = points;
        invalidate();
    }

    public Point[] getPoints() {
        return points;
    }

    public void setCropEnabled(boolean enabled) {
        this.cropEnabled = enabled;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!cropEnabled || points.length < 2) return;
        for (int i = 0; i < points.length; i++) {
            Point a = points[i], b = points[(i + 1) % points.length];
            canvas.drawLine(a.x, a.y, b.x, b.y, linePaint);
        }
    }
}
