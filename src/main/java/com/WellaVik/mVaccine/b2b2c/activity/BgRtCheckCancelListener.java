/*
 * Dialog button handler for BgRtCheck that closes the notification bar, dismisses the dialog, sets
 * result 1200, finishes the activity and moves its task to the background, then sends report 1200.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.ReportUtil;

final class BgRtCheckCancelListener implements DialogInterface.OnClickListener {
    final BgRtCheck activity;

    public void onClick(DialogInterface dialog, int which) {
        this.activity.closeNotifiationBar();
        dialog.dismiss();
        this.activity.setResult(1200);
        this.activity.finish();
        this.activity.moveTaskToBack(true);
        ReportUtil.report(this.activity, 1200, new String[0]);
        this.activity.finish();
    }

    BgRtCheckCancelListener(BgRtCheck activity) {
        this.activity = activity;
    }
}
