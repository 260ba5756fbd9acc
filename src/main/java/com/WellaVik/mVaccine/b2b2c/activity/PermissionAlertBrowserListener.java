/*
 * Dialog button handler that closes the dialog and starts an activity for an intent whose action
 * comes from TextDecoder and whose data URI is decoded text followed by this app's package name.
 * If no activity can handle that intent, it starts an intent built from a decoded action alone. In
 * both cases PermissionAlertActivity then finishes.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.WellaVik.mVaccine.b2b2c.util.TextDecoder;
import com.solrelia.smartmedic.VLog;

final class PermissionAlertBrowserListener implements DialogInterface.OnClickListener {
    final PermissionAlertActivity activity;

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            // Logs the package name that is appended to the data URI.
            VLog.log(PermissionAlertActivity.TAG, TextDecoder.decode((Object) "") + this.activity.getApplicationContext().getPackageName());
            this.activity.startActivity(new Intent(TextDecoder.decode((Object) "")).setData(Uri.parse(TextDecoder.decode((Object) "") + this.activity.getApplicationContext().getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Fall back to the action without the package data
            this.activity.startActivity(new Intent(TextDecoder.decode((Object) "")));
        }
        this.activity.finish();
    }

    PermissionAlertBrowserListener(PermissionAlertActivity activity) {
        this.activity = activity;
    }
}
