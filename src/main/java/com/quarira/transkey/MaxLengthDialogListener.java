package com.quarira.transkey;

import android.content.DialogInterface;

// OK button of the maximum-length alert (custom title): closes the alert
class MaxLengthDialogListener implements DialogInterface.OnClickListener {
    MaxLengthDialogListener(TransKeyView owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
