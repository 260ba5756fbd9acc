package com.quarira.transkey;

import android.content.DialogInterface;

// OK button of the minimum-length alert: closes the alert and lets the keypad take touches again
class MaxLengthAlertListener implements DialogInterface.OnClickListener {
    private final TransKeyCtrl ctrl;

    MaxLengthAlertListener(TransKeyCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ctrl.setOnTouchEnable(true);
    }
}
