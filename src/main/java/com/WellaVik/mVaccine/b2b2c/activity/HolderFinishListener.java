/*
 * Dialog button handler that closes the dialog, sends report 1240 with no extra data, and finishes
 * the activity reached through the ResultHost.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.ReportUtil;

final class HolderFinishListener implements DialogInterface.OnClickListener {
    final ResultHost host;

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ReportUtil.report(this.host.activity, 1240, new String[0]);
        this.host.activity.finish();
    }

    HolderFinishListener(ResultHost host) {
        this.host = host;
    }
}
