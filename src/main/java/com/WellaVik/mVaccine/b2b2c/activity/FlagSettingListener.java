/*
 * Dialog button handler that closes the dialog and sets flagEnabled to true on the activity
 * reached through the ResultHost.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class FlagSettingListener implements DialogInterface.OnClickListener {
    final ResultHost host;

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.host.activity.flagEnabled = true;
    }

    FlagSettingListener(ResultHost host) {
        this.host = host;
    }
}
