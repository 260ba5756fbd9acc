package com.quarira.transkey;

import android.content.DialogInterface;

// OK button of the symbol keypad's notice: closes the alert
class SpecialKeyTitleDialogListener implements DialogInterface.OnClickListener {
    SpecialKeyTitleDialogListener(TransKeyView owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
