/*
 * Click handler that stops the scan only while it has started and not yet completed, so clicks
 * before the start or after completion do nothing.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

final class ScanStopListener implements View.OnClickListener {

  final ScanActivity activity;

  ScanStopListener(final ScanActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    if (this.activity.scanStarted && !this.activity.scanCompleted) {
      this.activity.stopScan();
    }
  }
}
