package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.AlertDialog;
import android.os.Message;

import com.WellaVik.mVaccine.b2b2c.util.ScanJob;

// The background scan opened from its notification: the user may stop it, see its log, or scan again
public class BackgroundScan extends BackgroundScanActivity {
    String scanInfo = "";

    void cancelScan() {
        if (worker != null) {
            worker.stop();
        }
    }

    @Override
    void handleScanMessage(Message msg) {
        if (msg.what == ScanJob.FINISHED && worker != null) {
            scanInfo = worker.log;
        }
        super.handleScanMessage(msg);
    }

    @Override
    void showResult() {
        super.showResult();
        if (!threats.isEmpty()) {
            dialog.dismiss();
            dialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(reportData)
                    .setPositiveButton(android.R.string.ok, new BackgroundScanConfirmListener2(this))
                    .setNeutralButton(android.R.string.copy, new BackgroundScanNoticeListener(this))
                    .setNegativeButton(android.R.string.cancel, new BackgroundScanCancelListener2(this))
                    .show();
        }
    }

    @Override
    void showStopped() {
        dialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(scanInfo)
                .setPositiveButton(android.R.string.ok, new BackgroundScanLogListener(this))
                .setNegativeButton(android.R.string.cancel, new BackgroundScanExitListener(this))
                .show();
    }

    @Override
    void askStop() {
        dialog = new AlertDialog.Builder(this)
                .setPositiveButton(android.R.string.ok, new BackgroundScanStopListener(this))
                .setNegativeButton(android.R.string.cancel, new BackgroundScanCancelListener(this))
                .show();
    }
}
