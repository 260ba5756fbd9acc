/*
 * Worker thread that stops the activity's scan task away from the calling thread, and does nothing
 * when no task has been set.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

final class ScanThread extends Thread {

  final BackgroundScanActivity activity;

  ScanThread(final BackgroundScanActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void run() {
    if (this.activity.scanTask != null) {
      this.activity.scanTask.stop();
    }
  }
}
