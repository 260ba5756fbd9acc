/*
 * Dialog button handler that dismisses the dialog, reports code 1260 with no extra values, then
 * finishes the owning BackgroundScan.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.ReportUtil;

final class BackgroundScanExitListener implements DialogInterface.OnClickListener {

  final BackgroundScan scan;

  BackgroundScanExitListener(final BackgroundScan scan) {
    this.scan = scan;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    dialog.dismiss();
    ReportUtil.report(
        scan,
        1260,
        new String[0]
    );
    scan.finish(); // 종료
  }
}
