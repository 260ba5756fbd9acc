/*
 * Runnable that calls ServiceListener.resetService with the stored context and name, then calls
 * onComplete; if the reset throws, onComplete is never reached.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;

final class ResetAndNotifyTask implements Runnable {

    final Context context;
    final String name;
    final ResetCallback callback;

    ResetAndNotifyTask(Context context, String name, ResetCallback callback) {
        this.context = context;
        this.name = name;
        this.callback = callback;
    }

    @Override
    public void run() {
        ServiceListener.resetService(context, name);
        callback.onComplete();
    }
}
