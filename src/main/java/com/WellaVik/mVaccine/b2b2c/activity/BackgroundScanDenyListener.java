/*
 * Dialog button handler for BackgroundScanActivity that closes the dialog, marks that a choice was
 * made, sends report 1200 with the activity's report data, finishes the activity and cancels
 * notification 12345.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;
import com.WellaVik.mVaccine.b2b2c.util.ReportUtil;

final class BackgroundScanDenyListener implements DialogInterface.OnClickListener {
    final BackgroundScanActivity activity;

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.choiceMade = true;
        ReportUtil.report(this.activity, 1200, new String[]{this.activity.reportData});
        this.activity.finish();
        // Uses the application context rather than the activity that is finishing.
        NotificationHelper.cancelNotification(this.activity.getApplicationContext(), 12345);
    }

    BackgroundScanDenyListener(BackgroundScanActivity activity) {
        this.activity = activity;
    }
}
