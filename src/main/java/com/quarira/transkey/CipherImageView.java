package com.quarira.transkey;

import android.content.Context;
import android.widget.ImageView;

// In the input row, a typed key image shown again from the cipher text; keeps the row scrolled to its end
class CipherImageView extends ImageView {
    private final TransKeyCtrl ctrl;

    CipherImageView(TransKeyCtrl ctrl, Context context) {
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
