/*
 * Dialog button handler for BackgroundScan that sends report 1200 with the screen's report data,
 * closes the dialog, finishes the screen, calls its restart(), then cancels notification 12345
 * through NotificationHelper.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;
import com.WellaVik.mVaccine.b2b2c.util.ReportUtil;

final class BackgroundScanConfirmListener2 implements DialogInterface.OnClickListener {
    final BackgroundScan backgroundScan;

    public void onClick(DialogInterface dialog, int which) {
        // Reported first, while the dialog and screen are still in place.
        ReportUtil.report(this.backgroundScan, 1200, new String[]{this.backgroundScan.reportData});
        dialog.dismiss();
        this.backgroundScan.finish();
        this.backgroundScan.restart();
        NotificationHelper.cancelNotification(this.backgroundScan.getApplicationContext(), 12345);
    }

    BackgroundScanConfirmListener2(BackgroundScan backgroundScan) {
        this.backgroundScan = backgroundScan;
    }
}
