package com.quarira.transkey;

import android.content.Context;
import android.widget.ImageView;

// In the input row, the image of a typed key; keeps the row scrolled to its end
class KeyImageView2 extends ImageView {
    private final TransKeyCtrl ctrl;

    KeyImageView2(TransKeyCtrl ctrl, Context context) {
        super(context);
        this.ctrl = ctrl;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            ctrl.scrollToEnd();
        }
    }
}
