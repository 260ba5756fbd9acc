package com.quarira.transkey;

import android.widget.PopupWindow;

// The keypad popup closed by a touch outside it (not by done or cancel): the keypad cancels
class DismissListener implements PopupWindow.OnDismissListener {
    private final TransKeyPopOver popOver;

    DismissListener(TransKeyPopOver popOver) {
        this.popOver = popOver;
    }

    @Override
    public void onDismiss() {
        if (!popOver.dismissed) {
            popOver.finishTransKey(false);
        }
    }
}
