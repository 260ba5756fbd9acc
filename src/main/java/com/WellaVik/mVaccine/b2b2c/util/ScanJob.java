package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solrelia.smartmedic.OnScanListener;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.SmartMedicScanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// One scan of the installed apps on the engine, run on its own thread; progress and the result go to the handler:
// PROGRESS (arg1 done, arg2 total), FINISHED (obj: the threats, one map each with "package" and "type")
public final class ScanJob implements Runnable, OnScanListener {
    public static final int PROGRESS = 1;
    public static final int FINISHED = 2;
    public static final String KEY_PACKAGE = "package";
    public static final String KEY_TYPE = "type";
    final Context context;
    final Handler handler;
    final ArrayList<Map<String, String>> threats = new ArrayList<>();
    SmartMedicScanner scanner;
    Thread thread;
    int total;
    int done;
    public volatile boolean stopped;
    public String log = "";

    public ScanJob(Context context, Handler handler) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.handler = handler;
    }

    public void start() {
        ServiceListener.current = this;
        thread = new Thread(this, "vaccine-scan");
        thread.start();
    }

    public void stop() {
        stopped = true;
        if (scanner != null) {
            scanner.resetScan();
        }
    }

    public void join(long millis) throws InterruptedException {
        if (thread != null) {
            thread.join(millis);
        }
    }

    public ArrayList<Map<String, String>> getThreats() {
        return threats;
    }

    @Override
    public void run() {
        CommonUtil.isRun = true;
        try {
            scanner = SmartMedic.createScanner(context);
            scanner.setListener(this);
            scanner.startScan();
        } finally {
            CommonUtil.isRun = false;
            if (handler != null) {
                handler.obtainMessage(FINISHED, threats).sendToTarget();
            }
        }
    }

    @Override
    public void onStart(String target, int total) {
        this.total = total;
    }

    @Override
    public void onResult(String path, String result) {
        done++;
        if (result != null && result.length() > 0) {
            Map<String, String> threat = new HashMap<>();
            threat.put(KEY_PACKAGE, path);
            threat.put(KEY_TYPE, result);
            threats.add(threat);
        }
        if (handler != null) {
            Message message = handler.obtainMessage(PROGRESS, done, total);
            handler.sendMessage(message);
        }
    }

    @Override
    public void onScanResult(String path, String result) {
        onResult(path, result);
    }

    @Override
    public void onPermissionScore(String packageName, float score) {
    }

    @Override
    public void onQueryResult(boolean found) {
    }

    @Override
    public void onFinish(String log) {
        this.log = log == null ? "" : log;
    }
}
