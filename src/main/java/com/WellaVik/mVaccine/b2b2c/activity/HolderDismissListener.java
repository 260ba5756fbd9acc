/*
 * View click handler that records the popup as dismissed by the user, dismisses it and then clears
 * the popup field.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

final class HolderDismissListener implements View.OnClickListener {
    final ResultHost host;

    public void onClick(View v) {
        this.host.activity.dismissedByUser = true;
        this.host.activity.popup.dismiss();
        // Nulled after dismissal so the activity holds no reference to the closed popup.
        this.host.activity.popup = null;
    }

    HolderDismissListener(ResultHost host) {
        this.host = host;
    }
}
