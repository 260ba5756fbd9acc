package com.WellaVik.mVaccine.b2b2c.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.WellaVik.mVaccine.b2b2c.util.ReportUtil;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.SmartMedicUpdater;

// Updates the engine from the update server named by the "url" extra, then stops itself and reports the outcome
public class UpdateService extends Service implements SmartMedicUpdater.OnUpdateListener {
    public static final String EXTRA_URL = "url";
    public static final int RESULT_UPDATED = 1300;
    public static final int RESULT_FAILED = 1310;
    SmartMedicUpdater updater;
    String error;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (updater != null && updater.isUpdating()) {
            return START_NOT_STICKY;
        }
        updater = SmartMedic.createUpdater(this);
        updater.setUpdateUrl(intent == null ? null : intent.getStringExtra(EXTRA_URL));
        updater.setUpdateListener(this);
        error = null;
        updater.applyUpdate();
        return START_NOT_STICKY;
    }

    @Override
    public void onUpdateComplete(String version) {
        new UpdateStopThread(this).start();
    }

    @Override
    public void onUpdateError(String source, String message) {
        error = message;
        new UpdateStopThread(this).start();
    }

    @Override
    public void onUpdateFound(String source, String message) {
    }

    @Override
    public void onUpdateProgress(String source, int value) {
    }

    void release() {
        if (updater != null) {
            updater.clearUpdateListener();
        }
    }

    void finishUpdate() {
        ReportUtil.report(this, error == null ? RESULT_UPDATED : RESULT_FAILED,
                new String[]{error == null ? SmartMedic.createUpdater(this).getUpdateLog() : error});
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
