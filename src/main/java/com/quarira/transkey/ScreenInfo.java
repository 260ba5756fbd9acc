package com.quarira.transkey;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

// The screen's size and density for laying out a keypad; also a hidden-string holder (decode returns its argument unchanged)
public class ScreenInfo {
    public int width;
    public int height;
    public int bottomOffset;
    public int keypadHeight;
    public int dpi;
    public float density;
    public float screenSize;
    private Context context;

    public ScreenInfo() {
    }

    public static String decode(String value) {
        return value;
    }

    public void init(Context context) {
        this.context = context;
        load();
    }

    public void load() {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        width = m.widthPixels;
        height = m.heightPixels;
        bottomOffset = keypadHeight = height;
        dpi = m.densityDpi;
        density = m.density;
        float xInches = m.xdpi > 0 ? width / m.xdpi : 0;
        float yInches = m.ydpi > 0 ? height / m.ydpi : 0;
        screenSize = (float) Math.sqrt(xInches * xInches + yInches * yInches);
    }

    public void refresh() {
        load();
    }

    public int getScreenWidth() {
        return width;
    }

    public int getScreenHeight() {
        return height;
    }

    public float getDensity() {
        return density;
    }

    public float getScale() {
        return density;
    }

    public float getScreenRatio() {
        return density;
    }

    public int getScreenDensity() {
        return dpi;
    }

    // the width in dp over a 320dp phone screen
    public float getScreenFactor() {
        return density > 0 ? width / density / 320.0f : 1.0f;
    }

    public boolean isPortrait() {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    // tablets (7 inches and more) take the large layout
    public boolean useLargeLayout() {
        return screenSize >= 7.0f;
    }
}
