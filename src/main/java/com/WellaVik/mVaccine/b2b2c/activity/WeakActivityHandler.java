/*
 * Handler, bound to the looper of the thread that constructs it, that passes each message to
 * BackgroundScanActivity.handleScanMessage.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class WeakActivityHandler extends Handler {
    // Weak reference so the handler does not keep the activity alive
    private final WeakReference activityRef;

    public void handleMessage(Message msg) {
        BackgroundScanActivity activity = (BackgroundScanActivity) this.activityRef.get();
        // Messages that arrive after the activity has been collected are dropped.
        if (activity != null) {
            activity.handleScanMessage(msg);
        }
    }

    public WeakActivityHandler(BackgroundScanActivity activity) {
        this.activityRef = new WeakReference(activity);
    }
}
