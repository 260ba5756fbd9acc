package com.quarira.transkey;

import android.content.DialogInterface;

// OK button of the minimum-length alert (custom title): closes the alert and lets the keypad take touches again
class MinLengthAlertListener implements DialogInterface.OnClickListener {
    private final TransKeyCtrl ctrl;

    MinLengthAlertListener(TransKeyCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ctrl.setOnTouchEnable(true);
    }
}
