package com.quarira.transkey;

import android.content.Context;
import android.widget.TextView;

// In the input row, a typed key shown as a mask character; keeps the row scrolled to its end
class KeyTextView extends TextView {
    private final Runnable scroll;

    KeyTextView(final TransKeyPopOver owner, Context context) {
        super(context);
        scroll = new Runnable() {
            @Override
            public void run() {
                owner.scrollToEnd();
            }
        };
    }

    KeyTextView(final TransKeyView owner, Context context) {
        super(context);
        scroll = new Runnable() {
            @Override
            public void run() {
                owner.setScroll();
            }
        };
    }

    KeyTextView(final TransKeyCtrl owner, Context context) {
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
