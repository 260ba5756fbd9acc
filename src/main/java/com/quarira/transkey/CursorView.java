package com.quarira.transkey;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

// The blinking cursor after the typed keys; inBar (useImage) tells that it is drawn as the side bar image
public class CursorView extends View {
    public boolean inBar = false;
    public boolean useImage = false;

    public CursorView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Animation blink = new AlphaAnimation(1.0f, 0.0f);
        blink.setDuration(500);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        startAnimation(blink);
    }

    @Override
    protected void onDetachedFromWindow() {
        clearAnimation();
        super.onDetachedFromWindow();
    }
}
