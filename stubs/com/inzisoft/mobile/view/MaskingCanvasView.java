// Stand-in for the inzisoft camera OCR engine (com.inzisoft.mobile): shows a picture on which the user drags rectangles that are to be masked.
package com.inzisoft.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

public class MaskingCanvasView extends ImageView {

    public static class RectData {
        public Rect maskedRect;

        public RectData(Rect maskedRect) {
            this.maskedRect = maskedRect;
        }
    }

    private final ArrayList<RectData> maskedRects = new ArrayList<>();
    private final Paint rectPaint = new Paint();
    private int shadeColor = Color.DKGRAY;
    private float startX, startY;

    public MaskingCanvasView(Context context) {
        super(context);
    }

    public MaskingCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShadeColor(int color) {
        this.shadeColor = color;
    }

    public void setRectColor(int color) {
        rectPaint.setColor(color);
    }

    public ArrayList<RectData> getMaskedRectList() {
        return maskedRects;
    }

    public Point getCanvasSize() {
        return new Point(getWidth(), getHeight());
    }

    /** Shows the picture scaled to the given size. */
    public void setImageBitmap(android.graphics.Bitmap bitmap, int width, int height) {
        setImageBitmap(bitmap == null ? null : android.graphics.Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true));
    }

    public void undo() {
        if (!maskedRects.isEmpty()) maskedRects.remove(maskedRects.size() - 1);
        invalidate();
    }

    public void recycleAll() {
        maskedRects.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
            startY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            Rect r = new Rect((int) Math.min(startX, event.getX()), (int) Math.min(startY, event.getY()),
                    (int) Math.max(startX, event.getX()), (int) Math.max(startY, event.getY()));
            if (!r.isEmpty()) maskedRects.add(new RectData(r));
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (RectData rd : maskedRects) canvas.drawRect(rd.maskedRect, rectPaint);
    }
}
