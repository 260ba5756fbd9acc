package com.WellaVik.mVaccine.b2b2c.util;

import android.app.NotificationManager;
import android.content.Context;

import com.bitdefender.antimalware.BDOfflineAVException;
import com.bitdefender.antimalware.BDOfflineAVSDK;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

// The vaccine's scan service: whether a scan runs, resetting it, and scanning given apk files on the engine
public final class ServiceListener {
    public static final int RESULT_CLEAN = 0;
    public static final int RESULT_THREAT = 1;
    public static final int RESULT_ERROR = -1;
    static volatile ScanJob current;

    private ServiceListener() {
    }

    public static boolean isRunning(Context context) {
        return CommonUtil.isRun;
    }

    // Stops the running scan and clears its notifications
    public static void resetService(Context context, String name) {
        ScanJob job = current;
        if (job != null) {
            job.stop();
        }
        CommonUtil.isRun = false;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(12345);
        manager.cancel(123456);
    }

    public static int scanApks(Context context, String name, ArrayList apkList) {
        return scanApks(context, name, null, apkList);
    }

    // Scans each apk path; the listener gets the status and one {"path","threat"} entry a threat
    public static int scanApks(Context context, String name, ApkScanListener listener, ArrayList apkList) {
        JSONArray found = new JSONArray();
        int status = RESULT_CLEAN;
        try {
            Util.createSdk(context, context.getFilesDir().getAbsolutePath(), context.getCacheDir().getAbsolutePath());
            for (Object item : apkList) {
                String path = (String) item;
                String threat;
                try {
                    threat = BDOfflineAVSDK.scanFile(path);
                } catch (BDOfflineAVException e) {
                    VLog.log(CommonUtil.TAG, path + " " + e.getCode());
                    continue;
                }
                if (threat.length() > 0) {
                    found.put(new JSONObject().put("path", path).put("threat", threat));
                    status = RESULT_THREAT;
                }
            }
        } catch (BDOfflineAVException | JSONException e) {
            status = RESULT_ERROR;
        }
        if (listener != null) {
            listener.onScanResult(status, name, found);
        }
        return status;
    }
}
