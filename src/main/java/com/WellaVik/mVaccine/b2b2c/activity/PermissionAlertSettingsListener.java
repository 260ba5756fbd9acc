/*
 * Dialog button handler that closes the dialog and starts an activity for an intent whose action
 * comes from StringDecoder and whose data URI is a ScanOption-decoded prefix followed by this
 * app's package name. If no activity can handle that intent, it starts an intent with only the
 * decoded action instead. PermissionAlertActivity finishes afterwards in both cases.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.WellaVik.mVaccine.b2b2c.data.ScanOption;
import com.WellaVik.mVaccine.b2b2c.util.StringDecoder;
import com.solrelia.smartmedic.VLog;

final class PermissionAlertSettingsListener implements DialogInterface.OnClickListener {
    final PermissionAlertActivity activity;

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            VLog.log(PermissionAlertActivity.TAG, ScanOption.decode("") + this.activity.getApplicationContext().getPackageName());
            this.activity.startActivity(new Intent(StringDecoder.decode((Object) "")).setData(Uri.parse(ScanOption.decode("") + this.activity.getApplicationContext().getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Fall back to the action without the package data
            this.activity.startActivity(new Intent(StringDecoder.decode((Object) "")));
        }
        this.activity.finish();
    }

    PermissionAlertSettingsListener(PermissionAlertActivity activity) {
        this.activity = activity;
    }
}
