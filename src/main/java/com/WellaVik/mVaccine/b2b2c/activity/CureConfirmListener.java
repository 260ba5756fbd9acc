/*
 * Dialog button handler that dismisses the dialog, reports code 1210 with the host activity's
 * resultInfo and sets that activity's confirmState to 1, without finishing it.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.ReportUtil;

final class CureConfirmListener implements DialogInterface.OnClickListener {

  final ResultHost host;

  CureConfirmListener(final ResultHost host) {
    this.host = host;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    dialog.dismiss();
    ReportUtil.report(host.activity,
        1210, new String[] { host.activity.resultInfo });
    host.activity.confirmState = 1;
  }
}
