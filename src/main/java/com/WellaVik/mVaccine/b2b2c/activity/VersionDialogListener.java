/*
 * Click handler that reads the locally stored pattern and engine versions and shows them in an
 * alert dialog. The message joins decoded label strings with the two versions in this order:
 * label, pattern version, label, engine version.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.AlertDialog;
import android.view.View;

import com.WellaVik.mVaccine.b2b2c.data.ScanOption;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;

final class VersionDialogListener implements View.OnClickListener {

  final UiScanActivity activity;

  VersionDialogListener(final UiScanActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    final String version = CommonUtil.getLocalPatternVersion(this.activity.getApplicationContext());
    final String engineVersion = CommonUtil.getLocalEngineVersion(this.activity.getApplicationContext());

    final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setTitle(ScanOption.decode(""));
    // The positive button's listener is built from this click listener, not from the dialog or the
    // activity.
    builder.setPositiveButton(ScanOption.decode(""), new OwnerDismissListener(this));
    builder.setMessage(ScanOption.decode("")
        + version
        + ScanOption.decode("")
        + engineVersion);
    builder.show();
  }
}
