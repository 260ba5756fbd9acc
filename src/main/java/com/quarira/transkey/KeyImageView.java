package com.quarira.transkey;

import android.content.Context;
import android.widget.ImageView;

// In the input row, the image of a typed key; keeps the row scrolled to its end
class KeyImageView extends ImageView {
    private final Runnable scroll;

    KeyImageView(final TransKeyPopOver owner, Context context) {
        super(context);
        scroll = new Runnable() {
            @Override
            public void run() {
                owner.scrollToEnd();
            }
        };
    }

    KeyImageView(final TransKeyView owner, Context context) {
        super(context);
        scroll = new Runnable() {
            @Override
            public void run() {
                owner.setScroll();
            }
        };
    }

    KeyImageView(final TransKeyCtrl owner, Context context) {
        super(context);
        scroll = new Runnable() {
            @Override
            public void run() {
                owner.scrollToEnd();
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
