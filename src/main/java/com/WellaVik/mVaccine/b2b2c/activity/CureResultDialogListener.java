/*
 * Dialog button handler that dismisses the dialog, reports code 1200 with the host activity's
 * resultInfo, then finishes that activity, which it reaches through the ResultHost it was built
 * with.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.ReportUtil;

final class CureResultDialogListener implements DialogInterface.OnClickListener {

  final ResultHost host;

  CureResultDialogListener(final ResultHost host) {
    this.host = host;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    dialog.dismiss();
    ReportUtil.report(host.activity,
        1200, new String[] { host.activity.resultInfo });
    host.activity.finish();
  }
}
