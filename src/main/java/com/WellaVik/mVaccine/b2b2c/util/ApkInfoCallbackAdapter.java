/*
 * Receives the entry list from the SmartMedicJni callback, copies it into an ArrayList and
 * forwards that copy with the stored context, name and listener to ServiceListener.scanApks.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;

import com.solrelia.smartmedic.core.SmartMedicJni;

import java.util.ArrayList;
import java.util.List;

final class ApkInfoCallbackAdapter implements SmartMedicJni.ApkInfoCallback {

    final Context context;
    final String name;
    final ApkScanListener listener;

    ApkInfoCallbackAdapter(Context context, String name, ApkScanListener listener) {
        this.context = context;
        this.name = name;
        this.listener = listener;
    }

    @Override
    public void onApkInfo(List list) {
        ArrayList apkList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            // Each entry is cast to String, so a non-string entry throws ClassCastException before
            // anything is forwarded.
            apkList.add((String) list.get(i));
        }
        ServiceListener.scanApks(context, name, listener, apkList);
    }
}
