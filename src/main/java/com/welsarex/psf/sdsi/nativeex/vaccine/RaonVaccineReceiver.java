package com.welsarex.psf.sdsi.nativeex.vaccine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.WellaVik.mVaccine.b2b2c.util.ReportUtil;

// Passes the vaccine's result code (ReportUtil's broadcast) to the listeners the app set
public class RaonVaccineReceiver extends BroadcastReceiver {
    static RaonVaccineListener listener;
    static RaonVaccineListener vaccineListener;

    public interface RaonVaccineListener {
        default void onResult(int code) {
        }

        default void onVaccineResult(int code) {
        }
    }

    public static void setListener(RaonVaccineListener l) {
        listener = l;
    }

    public static void setVaccineListener(RaonVaccineListener l) {
        vaccineListener = l;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!intent.hasExtra(ReportUtil.EXTRA_CODE)) {
            return;
        }
        int code = intent.getIntExtra(ReportUtil.EXTRA_CODE, 0);
        if (listener != null) {
            listener.onResult(code);
        }
        if (vaccineListener != null) {
            vaccineListener.onVaccineResult(code);
        }
    }
}
