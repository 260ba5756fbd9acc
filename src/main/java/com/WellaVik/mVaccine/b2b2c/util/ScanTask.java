/*
 * Runnable that decides whether the scan service should be treated as running and reports the
 * answer through CkEmListener.OnFinished. It initializes SmartMedic, reports false when the
 * scanner says its scan is complete, and otherwise checks ServiceListener.isRunning. A running
 * service is reset for the target and completion is checked again.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;

import com.WellaVik.mVaccine.b2b2c.TextDecoder;
import com.WellaVik.mVaccine.b2b2c.data.ScanOption;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;

final class ScanTask implements Runnable {

    final Context context;
    final CommonUtil.CkEmListener listener;
    final String target;

    ScanTask(Context context, CommonUtil.CkEmListener listener, String target) {
        this.context = context;
        this.listener = listener;
        this.target = target;
    }

    @Override
    public void run() {
        try {
            // Initialization runs before any scanner instance is created, and a failure here falls
            // to the catch and reports false.
            SmartMedic.init(context);
            boolean complete = new SmartMedicScannerImpl(context).isScanComplete();
            VLog.log(CommonUtil.TAG, ScanOption.decode("") + complete);

            if (complete) {
                listener.OnFinished(false);
                return;
            }

            boolean running = ServiceListener.isRunning(context);
            VLog.log(CommonUtil.TAG, TextDecoder.decode("") + running);

            if (running) {
                // Reset the service, then check the scanner state again
                ServiceListener.resetService(context, target);
                complete = new SmartMedicScannerImpl(context).isScanComplete();
                VLog.log(CommonUtil.TAG, ScanOption.decode("") + complete);
                if (complete) {
                    listener.OnFinished(false);
                    return;
                }
            }

            // Reaching this line passes true only when the service was running and the scan was
            // still incomplete after the reset; otherwise running is false.
            listener.OnFinished(running);

        } catch (Exception exception) {
            exception.printStackTrace();
            VLog.log(CommonUtil.TAG, "");
            listener.OnFinished(false);
        }
    }
}
