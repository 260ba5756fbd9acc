// Stand-in for the PortSIP engine's video view: a SurfaceView that keeps its scaling and clears to black.
package com.portsip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class PortSIPVideoRenderer extends SurfaceView {
    public enum ScalingType {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED
    }

    private ScalingType scalingType = ScalingType.SCALE_ASPECT_BALANCED;

    public PortSIPVideoRenderer(Context context) {
        super(context);
    }

    public PortSIPVideoRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScalingType(ScalingType scalingType) {
        this.scalingType = scalingType;
        requestLayout();
    }

    public ScalingType getScalingType() {
        return scalingType;
    }

    public void clearImage() {
        SurfaceHolder holder = getHolder();
        if (holder == null || holder.getSurface() == null || !holder.getSurface().isValid()) return;
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.BLACK);
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
