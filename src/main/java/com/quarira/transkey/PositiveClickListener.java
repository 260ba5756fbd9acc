package com.quarira.transkey;

import android.content.DialogInterface;

// OK button of the symbol keypad's notice (custom title): closes the alert
class PositiveClickListener implements DialogInterface.OnClickListener {
    PositiveClickListener(TransKeyPopOver owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
