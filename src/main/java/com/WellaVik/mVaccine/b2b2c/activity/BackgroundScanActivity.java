package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.util.ConfigHolder;
import com.WellaVik.mVaccine.b2b2c.util.ScanJob;
import com.solrelia.smartmedic.ScanResultListener;

import java.util.ArrayList;
import java.util.Map;

// Scans the installed apps in the background and asks the user what to do with what it found.
// Extras: "remoteOption" (the remote-check option name), "link" (an app package or address the notice links to).
public class BackgroundScanActivity extends Activity {
    public static final String TAG = BackgroundScanActivity.class.getSimpleName();
    public static final String EXTRA_REMOTE_OPTION = "remoteOption";
    public static final String EXTRA_LINK = "link";
    static final int STOPPED = 97;
    // 0 until the user answers the result, then 1
    public static int resultCode;
    static ScanResultListener scanListener;
    boolean choiceMade;
    boolean userConfirmed;
    boolean serviceBound;
    String reportData = "";
    String reportInfo = "";
    String remoteOption = "";
    AlertDialog dialog;
    ScanJob worker;
    ScanJob scanTask;
    Handler handler;
    IMvcIsolService service;
    TextView status;
    ArrayList<Map<String, String>> threats;

    public static void SetScanListener(ScanResultListener listener) {
        scanListener = listener;
    }

    public static ScanResultListener getScanListener() {
        return scanListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteOption = String.valueOf(getIntent().getStringExtra(EXTRA_REMOTE_OPTION));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        layout.addView(status);
        Button back = new Button(this);
        back.setOnClickListener(new BackPressListener(this));
        layout.addView(back);
        String link = getIntent().getStringExtra(EXTRA_LINK);
        if (link != null) {
            TextView linkView = new TextView(this);
            linkView.setText(link);
            linkView.setOnClickListener(new LinkOpenClickListener(this, new ConfigHolder("", "", link)));
            layout.addView(linkView);
        }
        setContentView(layout);
        handler = new WeakActivityHandler(this);
        restart();
    }

    // Starts a new scan
    void restart() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        choiceMade = false;
        userConfirmed = false;
        worker = scanTask = new ScanJob(this, handler);
        worker.start();
    }

    void handleScanMessage(Message msg) {
        if (isFinishing()) {
            return;
        }
        if (msg.what == ScanJob.PROGRESS) {
            status.setText(msg.arg1 + "/" + msg.arg2);
        } else if (msg.what == ScanJob.FINISHED) {
            if (worker != null && worker.stopped) {
                showStopped();
                return;
            }
            threats = (ArrayList<Map<String, String>>) msg.obj;
            showResult();
        } else if (msg.what == STOPPED) {
            showStopped();
        }
    }

    void showResult() {
        StringBuilder found = new StringBuilder();
        for (Map<String, String> threat : threats) {
            found.append(threat.get(ScanJob.KEY_PACKAGE)).append(' ').append(threat.get(ScanJob.KEY_TYPE)).append('\n');
        }
        reportData = found.toString();
        reportInfo = String.valueOf(threats.size());
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(false);
        if (threats.isEmpty()) {
            builder.setMessage(reportInfo).setPositiveButton(android.R.string.ok, new BackgroundScanOkListener(this));
        } else {
            builder.setMessage(reportData)
                    .setPositiveButton(android.R.string.ok, new BackgroundScanAgreeListener(this))
                    .setNegativeButton(android.R.string.cancel, new BackgroundScanDenyListener(this));
        }
        dialog = builder.show();
        if (scanListener != null) {
            scanListener.onScanComplete(new ArrayList<>(threats));
        }
    }

    void showStopped() {
        dialog = new AlertDialog.Builder(this).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new BackgroundScanRetryListener(this))
                .setNegativeButton(android.R.string.cancel, new BackgroundScanExitListener2(this))
                .show();
    }

    // The running scan can be stopped from a dialog on the progress
    void askStop() {
        dialog = new AlertDialog.Builder(this)
                .setPositiveButton(android.R.string.ok, new BackgroundScanDialogDismissListener(this))
                .setNegativeButton(android.R.string.cancel, new BackgroundScanConfirmListener(this))
                .show();
    }

    @Override
    public void onBackPressed() {
        if (worker != null && !worker.stopped && threats == null) {
            new ScanThread(this).start();
        }
        super.onBackPressed();
    }
}
