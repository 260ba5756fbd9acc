package com.quarira.transkey;

import android.content.DialogInterface;

// OK button of the minimum-length alert: closes the alert
class MinLengthListener implements DialogInterface.OnClickListener {
    MinLengthListener(TransKeyWebCtrl owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
