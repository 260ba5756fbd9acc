package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.content.Intent;

import com.solrelia.smartmedic.VLog;

// Tells the app what the user chose on a vaccine screen: a broadcast "<package>.vaccine.result" with the code and its details
public final class ReportUtil {
    public static final String ACTION_SUFFIX = ".vaccine.result";
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_DATA = "data";
    public static int lastCode;

    private ReportUtil() {
    }

    public static void report(Context context, int code, String[] data) {
        lastCode = code;
        VLog.log(CommonUtil.TAG, "report " + code);
        Intent intent = new Intent(context.getPackageName() + ACTION_SUFFIX);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_CODE, code);
        intent.putExtra(EXTRA_DATA, data);
        context.sendBroadcast(intent);
    }
}
