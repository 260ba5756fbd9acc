package com.quarira.transkey;

import android.content.DialogInterface;

// OK button of the minimum-length alert (custom title): closes the alert
class MinLengthDialogListener implements DialogInterface.OnClickListener {
    MinLengthDialogListener(TransKeyView owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
