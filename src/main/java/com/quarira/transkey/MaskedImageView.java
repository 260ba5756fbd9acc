package com.quarira.transkey;

import android.content.Context;
import android.widget.ImageView;

// In the input row, the masked image that replaces a shown key image; keeps the row scrolled to its end
class MaskedImageView extends ImageView {
    private final Runnable scroll;

    MaskedImageView(final TransKeyView owner, Context context) {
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
