/*
 * Click handler that sends a view click to the owning activity's onBackPressed, so the view acts
 * like the system back key.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

final class BackPressListener implements View.OnClickListener {

  final BackgroundScanActivity activity;

  BackPressListener(final BackgroundScanActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    this.activity.onBackPressed();
  }
}
