/*
 * Runs ServiceListener.scanApks on its own thread once start() is called, passing the context,
 * name and package list given to the constructor.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;

import java.util.ArrayList;

public final class ApkCheckThread extends Thread {
    Context context;
    ArrayList apkList;
    String name;

    public ApkCheckThread(Context context, String name, ArrayList apkList) {
        this.context = context;
        this.name = name;
        this.apkList = apkList;
    }

    @Override
    public void run() {
        ServiceListener.scanApks(this.context, this.name, this.apkList);
    }
}
