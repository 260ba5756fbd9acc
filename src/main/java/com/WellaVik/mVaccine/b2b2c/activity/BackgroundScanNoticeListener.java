/*
 * Dialog button handler for BackgroundScan that closes the dialog, sends report 1220 with the
 * screen's report data, finishes the screen and sets BackgroundScanActivity's static result code
 * to 1.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.ReportUtil;

final class BackgroundScanNoticeListener implements DialogInterface.OnClickListener {
    final BackgroundScan backgroundScan;

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ReportUtil.report(this.backgroundScan, 1220, new String[]{this.backgroundScan.reportData});
        this.backgroundScan.finish();
        BackgroundScanActivity.resultCode = 1;
    }

    BackgroundScanNoticeListener(BackgroundScan backgroundScan) {
        this.backgroundScan = backgroundScan;
    }
}
