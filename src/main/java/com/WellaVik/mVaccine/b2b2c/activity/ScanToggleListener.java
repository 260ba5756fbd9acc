/*
 * Click handler that calls stopScan only between scan start and completion; outside that window a
 * click has no effect.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

final class ScanToggleListener implements View.OnClickListener {

  final ScanActivity activity;

  ScanToggleListener(final ScanActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    if (activity.scanStarted && !activity.scanCompleted) {
      activity.stopScan();
    }
  }
}
