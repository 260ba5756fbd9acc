/*
 * Dialog button handler that sends report code 1100 with no extra values for the owning
 * BackgroundScan and then finishes it; it does not dismiss the dialog itself.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.ReportUtil;

final class BackgroundScanCancelListener implements DialogInterface.OnClickListener {

  final BackgroundScan scan;

  BackgroundScanCancelListener(final BackgroundScan scan) {
    this.scan = scan;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    ReportUtil.report(
        scan,
        1100,
        new String[0]
    );

    scan.finish();
  }
}
