package org.alvivik.mobile.authenticator.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

// The pattern's drawing surface: the path between touched nodes, in a forced colour when one is set
public class PatternWidget extends View {
    static boolean forceLineColor;
    static int forcedLineColor;

    protected final List<float[]> pathPoints = new ArrayList<>();
    protected int lineColor = 0xFF3F51B5;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PatternWidget(Context context) {
        this(context, null);
    }

    public PatternWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(8f);
    }

    public static void setForceLineColor(boolean force, int color) {
        forceLineColor = force;
        forcedLineColor = color;
    }

    protected void setLineWidth(float width) {
        linePaint.setStrokeWidth(width);
    }

    public int getLineColor() {
        return forceLineColor ? forcedLineColor : lineColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        linePaint.setColor(getLineColor());
        for (int i = 1; i < pathPoints.size(); i++) {
            float[] a = pathPoints.get(i - 1);
            float[] b = pathPoints.get(i);
            canvas.drawLine(a[0], a[1], b[0], b[1], linePaint);
        }
    }
}
