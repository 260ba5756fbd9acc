/*
 * Dialog button handler for BackgroundScanActivity. It closes the dialog, sets userConfirmed,
 * reports code 1200 with the activity's reportInfo, finishes the activity and clears notification
 * 12345.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;
import com.WellaVik.mVaccine.b2b2c.util.ReportUtil;

final class BackgroundScanConfirmListener implements DialogInterface.OnClickListener {

  final BackgroundScanActivity activity;

  BackgroundScanConfirmListener(final BackgroundScanActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    dialog.dismiss();

    activity.userConfirmed = true;

    ReportUtil.report(
        activity,
        1200, new String[] {activity.reportInfo});

    activity.finish();

    // Uses the application context, which stays valid after the activity has been finished on the
    // line above.
    NotificationHelper.cancelNotification(activity.getApplicationContext(), 12345);
  }
}
