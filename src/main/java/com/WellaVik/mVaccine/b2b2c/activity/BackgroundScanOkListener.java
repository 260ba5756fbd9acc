/*
 * Dialog button handler for BackgroundScanActivity. It sets userConfirmed, reports code 1100,
 * writes a debug line when Global.debug is on, and finishes the activity. It clears notifications
 * 12345 and 123456 only when the activity's remoteOption matches a decoded constant. Unlike the
 * confirm handler, it does not dismiss the dialog itself.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;
import android.util.Log;

import com.WellaVik.mVaccine.b2b2c.data.CheckRemoteOption;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.DebugStrings;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;
import com.WellaVik.mVaccine.b2b2c.util.ReportUtil;

final class BackgroundScanOkListener implements DialogInterface.OnClickListener {

  final BackgroundScanActivity activity;

  BackgroundScanOkListener(final BackgroundScanActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    this.activity.userConfirmed = true;

    ReportUtil.report(
        this.activity,
        1100,
        new String[0]
    );

    if (Global.debug) {
      Log.d(BackgroundScanActivity.TAG, DebugStrings.decode("") + CommonUtil.isRun);
    }
    this.activity.finish(); // 종료
    // equals is called on the decoded constant, so a null remoteOption just fails the match
    // instead of throwing.
    if(CheckRemoteOption.decode("").equals(this.activity.remoteOption)) {
      NotificationHelper.cancelNotification(activity.getApplicationContext(), 12345);
      NotificationHelper.cancelNotification(activity.getApplicationContext(), 123456);
    }
  }
}
