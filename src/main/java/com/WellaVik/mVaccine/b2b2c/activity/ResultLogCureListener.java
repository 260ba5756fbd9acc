/*
 * Click handler that calls cureApp on the owning ResultLogActivity.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

final class ResultLogCureListener implements View.OnClickListener {

  final ResultLogActivity activity;

  ResultLogCureListener(final ResultLogActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    activity.cureApp();
  }
}
