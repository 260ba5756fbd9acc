/*
 * Dialog button handler that closes the dialog, sends report 1250 with the activity's reportId,
 * and finishes the activity reached through the ResultHost.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.ReportUtil;

final class HolderRemoveListener implements DialogInterface.OnClickListener {
    final ResultHost host;

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ReportUtil.report(this.host.activity, 1250, new String[]{this.host.activity.reportId});
        this.host.activity.finish();
    }

    HolderRemoveListener(ResultHost host) {
        this.host = host;
    }
}
