package com.quarira.transkey;

import android.content.Context;
import android.widget.ImageView;

// In the input row, a typed key image shown again from the cipher text; keeps the row scrolled to its end
class InputImageView extends ImageView {
    private final Runnable scroll;

    InputImageView(final TransKeyView owner, Context context) {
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
