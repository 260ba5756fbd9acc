/*
 * Dialog button handler for BackgroundScan that closes the dialog, finishes the screen, sends
 * report 1210 with its report data and sets BackgroundScanActivity's static result code to 1.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.ReportUtil;

final class BackgroundScanCancelListener2 implements DialogInterface.OnClickListener {
    final BackgroundScan backgroundScan;

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.backgroundScan.finish();
        ReportUtil.report(this.backgroundScan, 1210, new String[]{this.backgroundScan.reportData});
        // finish() only schedules teardown, so this assignment still runs after it.
        BackgroundScanActivity.resultCode = 1;
    }

    BackgroundScanCancelListener2(BackgroundScan backgroundScan) {
        this.backgroundScan = backgroundScan;
    }
}
