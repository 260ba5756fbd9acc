package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import android.app.NotificationManager;

// Rooting check in the background: on a rooted device the user is told and the app closes; otherwise the screen just ends (result 1210)
public class BgRtCheck extends Activity {
    final String[] result = new String[2];
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Thread(() -> {
            final String found = CommonUtil.buildText(getApplicationContext(), true, result);
            runOnUiThread(() -> showResult(found));
        }).start();
    }

    void showResult(String found) {
        if (isFinishing()) {
            return;
        }
        if (found.length() == 0) {
            dialog = new AlertDialog.Builder(this).setPositiveButton(android.R.string.ok, new BgRtCheckDismissListener(this)).show();
            return;
        }
        dialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(found)
                .setPositiveButton(android.R.string.ok, new BgRtCheckExitListener(this))
                .setNegativeButton(android.R.string.cancel, new BgRtCheckCancelListener(this))
                .show();
    }

    void closeNotifiationBar() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(12345);
        manager.cancel(123456);
    }
}
