/*
 * Dialog button handler whose only action is calling the activity's restart(); unlike the sibling
 * handlers it does not dismiss the dialog itself.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BackgroundScanRetryListener implements DialogInterface.OnClickListener {
    final BackgroundScanActivity activity;

    public void onClick(DialogInterface dialog, int which) {
        this.activity.restart();
    }

    BackgroundScanRetryListener(BackgroundScanActivity activity) {
        this.activity = activity;
    }
}
