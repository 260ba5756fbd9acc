/*
 * Click handler that opens the config's third value either as an app or as a URL. If the value
 * contains a decoded marker string, it goes to IntentLauncher.launchApp; otherwise it goes to
 * launchUrl. Both launches get the application context of the owning BackgroundScanActivity.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

import com.WellaVik.mVaccine.b2b2c.data.ScanOption;
import com.WellaVik.mVaccine.b2b2c.util.ConfigHolder;
import com.WellaVik.mVaccine.b2b2c.util.IntentLauncher;

final class LinkOpenClickListener implements View.OnClickListener {

  final BackgroundScanActivity activity;
  final ConfigHolder config;

  LinkOpenClickListener(final BackgroundScanActivity activity, final ConfigHolder config) {
    this.activity = activity;
    this.config = config;
  }

  @Override
  public void onClick(final View v) {
    if (this.config.getThirdValue().contains(ScanOption.decode(""))) {
      IntentLauncher.launchApp(this.activity.getApplicationContext(), this.config.getThirdValue());
    } else {
      IntentLauncher.launchUrl(this.activity.getApplicationContext(), this.config.getThirdValue());
    }
  }
}
