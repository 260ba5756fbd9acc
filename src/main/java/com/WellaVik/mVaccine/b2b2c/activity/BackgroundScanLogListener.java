/*
 * Dialog button handler that dismisses the dialog, reports code 1250 with the scan's scanInfo as
 * its only value, and finishes the owning BackgroundScan.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.ReportUtil;

final class BackgroundScanLogListener implements DialogInterface.OnClickListener {

  final BackgroundScan scan;

  BackgroundScanLogListener(final BackgroundScan scan) {
    this.scan = scan;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    dialog.dismiss();

    ReportUtil.report(
        this.scan,
        1250,
            new String[] { scan.scanInfo });
    this.scan.finish();
  }
}
