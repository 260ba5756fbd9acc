/*
 * Dialog button handler that dismisses the dialog and finishes BgRtCheck with result code 1210.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BgRtCheckDismissListener implements DialogInterface.OnClickListener {

  final BgRtCheck check;

  BgRtCheckDismissListener(final BgRtCheck check) {
    this.check = check;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    dialog.dismiss();
    // setResult has to come before finish for the code to reach the activity that launched this
    // one.
    this.check.setResult(1210);
    this.check.finish();
  }
}
