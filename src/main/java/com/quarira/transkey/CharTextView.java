package com.quarira.transkey;

import android.content.Context;
import android.widget.TextView;

// In the input row, a typed key shown as a character; keeps the row scrolled to its end
class CharTextView extends TextView {
    private final TransKeyCtrl ctrl;

    CharTextView(TransKeyCtrl ctrl, Context context) {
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
