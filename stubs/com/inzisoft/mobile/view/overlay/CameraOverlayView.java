// Stand-in for the inzisoft camera OCR engine (com.inzisoft.mobile): the view drawn over the camera preview; subclasses draw the guide and set mGuideRect.
package com.inzisoft.mobile.view.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public class CameraOverlayView extends View {

    public interface FoundEdgeCallbackListener {
        void callback(boolean foundEdge, Point[] points);
    }

    protected Rect mGuideRect = new Rect();
    private FoundEdgeCallbackListener foundEdgeCallbackListener;

    public CameraOverlayView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        onDrawOverlayView(canvas);
    }

    public void onDrawOverlayView(Canvas canvas) {
    }

    public void setFoundEdgeCallbackListener(FoundEdgeCallbackListener listener) {
        this.foundEdgeCallbackListener = listener;
    }

    public FoundEdgeCallbackListener getFoundEdgeCallbackListener() {
        return foundEdgeCallbackListener;
    }

    public Rect getGuideRect() {
        return mGuideRect;
    }

    /** The overlay's area on the screen. */
    public Rect getScreenRoi() {
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        return new Rect(loc[0], loc[1], loc[0] + getWidth(), loc[1] + getHeight());
    }
}
