package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.WellaVik.mVaccine.b2b2c.util.StringDecoder;
import com.WellaVik.mVaccine.b2b2c.util.TextDecoder;

// Asks the user to grant the scan's permissions: one button opens the app's settings, the other the fallback page
public class PermissionAlertActivity extends Activity {
    public static final String TAG = PermissionAlertActivity.class.getSimpleName();
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(StringDecoder.decode((Object) ""))
                .setPositiveButton(StringDecoder.decode((Object) ""), new PermissionAlertSettingsListener(this))
                .setNegativeButton(TextDecoder.decode((Object) ""), new PermissionAlertBrowserListener(this))
                .create();
        dialog.show();
    }
}
