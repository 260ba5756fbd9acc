/*
 * Background thread that, when ScanActivity already holds a service, calls isMagiskPresent() on it
 * and ignores the answer. A RemoteException ends the thread at once; otherwise a decoded message
 * is logged when Global.debug is set.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.util.Log;

import com.WellaVik.mVaccine.b2b2c.data.ScanOption;
import com.WellaVik.mVaccine.b2b2c.util.Global;

final class ScanActivityWorkerThread extends Thread {
    final ScanActivity activity;

    public void run() {
        if (this.activity.service != null) {
            try {
                this.activity.service.isMagiskPresent();
            } catch (android.os.RemoteException e) {
                return;
            }
            if (Global.debug) {
                Log.d(ScanActivity.TAG, ScanOption.decode(""));
            }
        }
    }

    ScanActivityWorkerThread(ScanActivity activity) {
        this.activity = activity;
    }
}
