package com.quarira.transkey;

import android.view.KeyEvent;
import android.view.View;

// Hardware keys on the keypad: the delete key removes the last typed key
class KeypadKeyListener implements View.OnKeyListener {
    private final TransKeyCtrl ctrl;

    KeypadKeyListener(TransKeyCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DEL) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            ctrl.backSpace();
        }
        return true;
    }
}
