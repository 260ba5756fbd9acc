/*
 * Dialog button handler that only dismisses the dialog; the VersionDialogListener it holds is
 * stored but not used here.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class OwnerDismissListener implements DialogInterface.OnClickListener {
    final VersionDialogListener owner;

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    OwnerDismissListener(VersionDialogListener owner) {
        this.owner = owner;
    }
}
