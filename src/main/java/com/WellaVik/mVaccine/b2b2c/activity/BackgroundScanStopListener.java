/*
 * Dialog button handler that cancels the running scan, closes the dialog, reports code 1240 and
 * finishes the owning BackgroundScan.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.ReportUtil;

final class BackgroundScanStopListener implements DialogInterface.OnClickListener {

  final BackgroundScan scan;

  BackgroundScanStopListener(final BackgroundScan scan) {
    this.scan = scan;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
      // Cancelling comes first, so the scan has been told to stop before the report and finish
      // run.
      scan.cancelScan();
    dialog.dismiss();
    ReportUtil.report(
        scan,
        1240,
        new String[0]
    );
    this.scan.finish();
  }
}
