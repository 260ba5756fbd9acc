/*
 * Dialog button handler that dismisses the activity's own dialog field rather than the one passed
 * in, stops the worker, then posts message 97 to the activity's handler.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BackgroundScanDialogDismissListener implements DialogInterface.OnClickListener {
    final BackgroundScanActivity activity;

    public void onClick(DialogInterface dialog, int which) {
        this.activity.dialog.dismiss();
        // The worker can be null, so it is stopped only when one exists.
        if (this.activity.worker != null) {
            this.activity.worker.stop();
        }
        this.activity.handler.sendEmptyMessage(97);
    }

    BackgroundScanDialogDismissListener(BackgroundScanActivity activity) {
        this.activity = activity;
    }
}
