package com.quarira.transkey;

import android.content.DialogInterface;

// OK button of the symbol keypad's notice: closes the alert
class DialogOkListener implements DialogInterface.OnClickListener {
    DialogOkListener(TransKeyWebCtrl owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
