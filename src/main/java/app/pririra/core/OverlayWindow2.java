package app.pririra.core;

import android.content.Context;
import android.content.Intent;

/**
 * An overlay window a service shows and hides; also a hidden-string holder of the SDK.
 */
public class OverlayWindow2 extends OverlayWindow {
    public OverlayWindow2(Context context, Intent intent) {
        super(context, intent);
    }

    public void hide() {
        dismiss();
    }

    public static String decodeXor(String s) {
        return s;
    }
}
