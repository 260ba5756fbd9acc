/*
 * Dialog button handler that closes the dialog, marks a choice as made, sends report 1240,
 * finishes the activity and cancels notification 12345.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;
import com.WellaVik.mVaccine.b2b2c.util.ReportUtil;

final class BackgroundScanExitListener2 implements DialogInterface.OnClickListener {
    final BackgroundScanActivity activity;

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.choiceMade = true;
        // An empty array is passed where the sibling handlers pass the activity's report data.
        ReportUtil.report(this.activity, 1240, new String[0]);
        this.activity.finish();
        NotificationHelper.cancelNotification(this.activity.getApplicationContext(), 12345);
    }

    BackgroundScanExitListener2(BackgroundScanActivity activity) {
        this.activity = activity;
    }
}
