package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.util.ScanJob;
import com.solrelia.smartmedic.ScanResultListener;

import java.util.ArrayList;

// The scan screen: shows the progress of a scan of the installed apps; its buttons stop it
public class ScanActivity extends Activity {
    public static final String TAG = ScanActivity.class.getSimpleName();
    static ScanResultListener scanListener;
    boolean scanStarted;
    boolean scanCompleted;
    IMvcIsolService service;
    ScanJob job;
    TextView status;
    ArrayList threats;

    public static void SetScanListener(ScanResultListener listener) {
        scanListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        layout.addView(status);
        Button stop = new Button(this);
        stop.setOnClickListener(new ScanStopListener(this));
        layout.addView(stop);
        Button toggle = new Button(this);
        toggle.setOnClickListener(new ScanToggleListener(this));
        layout.addView(toggle);
        setContentView(layout);
        job = new ScanJob(this, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onScanMessage(msg);
            }
        });
        scanStarted = true;
        job.start();
        new ScanActivityWorkerThread(this).start();
    }

    void onScanMessage(Message msg) {
        if (msg.what == ScanJob.PROGRESS) {
            status.setText(msg.arg1 + "/" + msg.arg2);
        } else if (msg.what == ScanJob.FINISHED) {
            scanCompleted = true;
            threats = (ArrayList) msg.obj;
            status.setText(String.valueOf(threats.size()));
            if (scanListener != null && !job.stopped) {
                scanListener.onScanComplete(new ArrayList(threats));
            }
        }
    }

    void stopScan() {
        job.stop();
    }
}
