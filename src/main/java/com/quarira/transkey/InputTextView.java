package com.quarira.transkey;

import android.content.Context;
import android.widget.TextView;

// In the input row, a typed key shown again as a mask character; keeps the row scrolled to its end
class InputTextView extends TextView {
    private final Runnable scroll;

    InputTextView(final TransKeyView owner, Context context) {
        super(context);
        scroll = new Runnable() {
            @Override
            public void run() {
                owner.setScroll();
            }
        };
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            scroll.run();
        }
    }
}
