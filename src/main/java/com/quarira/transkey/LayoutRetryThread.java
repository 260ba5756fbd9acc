package com.quarira.transkey;

import android.app.Activity;

// Waits until the input field has been laid out, then shows the cursor again
class LayoutRetryThread extends Thread {
    private static final int TRIES = 50;
    private final TransKeyCtrl ctrl;

    LayoutRetryThread(TransKeyCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public void run() {
        try {
            for (int i = 0; i < TRIES && ctrl.inputEdit.getHeight() == 0; i++) {
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            return;
        }
        if (ctrl.inputEdit.getHeight() == 0) {
            return;
        }
        Activity activity = KeypadUtils.getActivity(ctrl.context);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ctrl.pauseCursor();
                ctrl.resumeCursor();
            }
        });
    }
}
