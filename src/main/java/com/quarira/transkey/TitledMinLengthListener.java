package com.quarira.transkey;

import android.content.DialogInterface;

// OK button of the minimum-length alert (custom title): closes the alert
class TitledMinLengthListener implements DialogInterface.OnClickListener {
    TitledMinLengthListener(TransKeyWebCtrl owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
