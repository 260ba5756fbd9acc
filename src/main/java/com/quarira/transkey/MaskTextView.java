package com.quarira.transkey;

import android.content.Context;
import android.widget.TextView;

// In the input row, a typed key shown again as a mask character; keeps the row scrolled to its end
class MaskTextView extends TextView {
    private final TransKeyCtrl ctrl;

    MaskTextView(TransKeyCtrl ctrl, Context context) {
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
