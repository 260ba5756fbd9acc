package com.quarira.transkey;

import android.content.DialogInterface;

// OK button of the symbol keypad's notice (custom title): closes the alert and lets the keypad take touches again
class CancelAlertListener implements DialogInterface.OnClickListener {
    private final TransKeyCtrl ctrl;

    CancelAlertListener(TransKeyCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ctrl.setOnTouchEnable(true);
    }
}
