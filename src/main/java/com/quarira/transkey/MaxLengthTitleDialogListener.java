package com.quarira.transkey;

import android.content.DialogInterface;

// OK button of the maximum-length alert: closes the alert
class MaxLengthTitleDialogListener implements DialogInterface.OnClickListener {
    MaxLengthTitleDialogListener(TransKeyView owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
