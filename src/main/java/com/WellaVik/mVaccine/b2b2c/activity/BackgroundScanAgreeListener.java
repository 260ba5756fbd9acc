/*
 * Dialog button handler that closes the dialog, flags on the activity that the user made a choice,
 * and sends report 1210 with the activity's report data.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.ReportUtil;

final class BackgroundScanAgreeListener implements DialogInterface.OnClickListener {
    final BackgroundScanActivity activity;

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.choiceMade = true;
        ReportUtil.report(this.activity, 1210, new String[]{this.activity.reportData});
        // Static, so the value is shared across instances and outlives this activity.
        BackgroundScanActivity.resultCode = 1;
    }

    BackgroundScanAgreeListener(BackgroundScanActivity activity) {
        this.activity = activity;
    }
}
