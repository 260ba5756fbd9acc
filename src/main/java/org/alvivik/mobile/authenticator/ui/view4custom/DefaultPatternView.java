package org.alvivik.mobile.authenticator.ui.view4custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.alvivik.mobile.authenticator.AuthenticatorPreferences;
import org.alvivik.mobile.authenticator.ui.widget.PatternWidget;
import org.alvivik.mobile.ui.componenet.UIEventListener;

// The pattern input: a grid of nodes (3x3 by default) joined by touch. A finished pattern goes to the
// listener as the node indices (event 0), one with too few nodes as event 1, a cancelled touch as event 2.
public class DefaultPatternView extends PatternWidget {
    Handler handler;
    final Handler uiHandler = new PatternViewHandler(this, Looper.getMainLooper());
    private UIEventListener listener = new PatternViewUIListener(this);

    private final int columns = AuthenticatorPreferences.getPatternNumNodeHorizontal();
    private final int rows = AuthenticatorPreferences.getPatternNumNodeVertical();
    private final Drawable nodeImage;
    private final int nodeSize;
    private final List<Integer> nodes = new ArrayList<>();
    private boolean inputEnabled = true;
    private boolean errorPath;

    public DefaultPatternView(Context context) {
        this(context, null);
    }

    public DefaultPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        nodeImage = context.getDrawable(AuthenticatorPreferences.getPatternNodeImgResId());
        nodeSize = getResources().getDimensionPixelSize(AuthenticatorPreferences.getPatternNodeSizeResId());
        lineColor = AuthenticatorPreferences.getPatternPathColor();
        setLineWidth(AuthenticatorPreferences.getPatternPathWidth());
    }

    // where the finished pattern (202) and errors (102) go
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setUIEventListener(UIEventListener listener) {
        this.listener = listener;
    }

    // ready for the next pattern
    public void reset() {
        nodes.clear();
        pathPoints.clear();
        errorPath = false;
        inputEnabled = true;
        setVisibility(View.VISIBLE);
        invalidate();
    }

    // keeps the last pattern on screen as a wrong one until the next touch
    public void showErrorPath(boolean visible) {
        errorPath = visible;
        inputEnabled = true;
        invalidate();
    }

    static void access$6700(DefaultPatternView view, Message msg) {
        switch (msg.what) {
            case 5: // the pattern is taken: no input until the answer
                view.inputEnabled = false;
                break;
            case 6: // failed: the view hides
                view.reset();
                view.setVisibility(View.INVISIBLE);
                break;
            default: // too few nodes: draw again
                view.reset();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                nodes.clear();
                pathPoints.clear();
                errorPath = false;
                addNodeAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                addNodeAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                addNodeAt(event.getX(), event.getY());
                finishPattern();
                break;
            case MotionEvent.ACTION_CANCEL:
                reset();
                listener.onUIEvent(2, event);
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private void addNodeAt(float x, float y) {
        float cellWidth = getWidth() / (float) columns;
        float cellHeight = getHeight() / (float) rows;
        int column = (int) (x / cellWidth);
        int row = (int) (y / cellHeight);
        if (column < 0 || column >= columns || row < 0 || row >= rows) {
            return;
        }
        float centerX = (column + 0.5f) * cellWidth;
        float centerY = (row + 0.5f) * cellHeight;
        if (Math.hypot(x - centerX, y - centerY) > nodeSize / 2f) {
            return;
        }
        int node = row * columns + column;
        if (!nodes.contains(node)) {
            nodes.add(node);
            pathPoints.add(new float[] {centerX, centerY});
        }
    }

    private void finishPattern() {
        if (nodes.isEmpty()) {
            return;
        }
        if (nodes.size() < AuthenticatorPreferences.getPatternNumNodesNeed()) {
            listener.onUIEvent(1, nodes.size());
            return;
        }
        byte[] pattern = new byte[nodes.size()];
        for (int i = 0; i < pattern.length; i++) {
            pattern[i] = (byte) (int) nodes.get(i);
        }
        listener.onUIEvent(0, pattern);
    }

    @Override
    public int getLineColor() {
        return errorPath ? Color.RED : super.getLineColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) columns;
        float cellHeight = getHeight() / (float) rows;
        int half = nodeSize / 2;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                int x = (int) ((column + 0.5f) * cellWidth);
                int y = (int) ((row + 0.5f) * cellHeight);
                nodeImage.setBounds(x - half, y - half, x + half, y + half);
                nodeImage.setState(nodes.contains(row * columns + column)
                        ? new int[] {android.R.attr.state_selected} : new int[0]);
                nodeImage.draw(canvas);
            }
        }
        if (AuthenticatorPreferences.isPatternPathVisible() || errorPath) {
            super.onDraw(canvas);
        }
    }
}
