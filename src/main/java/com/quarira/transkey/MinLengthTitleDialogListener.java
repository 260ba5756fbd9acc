package com.quarira.transkey;

import android.content.DialogInterface;

// OK button of the minimum-length alert: closes the alert
class MinLengthTitleDialogListener implements DialogInterface.OnClickListener {
    MinLengthTitleDialogListener(TransKeyView owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
