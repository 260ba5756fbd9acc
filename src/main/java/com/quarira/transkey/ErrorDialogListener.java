package com.quarira.transkey;

import android.content.DialogInterface;

// OK button of the minimum-length alert (custom title): closes the alert
class ErrorDialogListener implements DialogInterface.OnClickListener {
    ErrorDialogListener(TransKeyPopOver owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
