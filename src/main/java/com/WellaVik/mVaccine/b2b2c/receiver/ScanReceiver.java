package com.WellaVik.mVaccine.b2b2c.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.WellaVik.mVaccine.b2b2c.data.ScanOption;
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;
import com.solrelia.smartmedic.SmartMedic;

// Scans an app when it is installed or replaced; a threat is shown in notification 12345
public class ScanReceiver extends BroadcastReceiver {
    public static final int NOTIFICATION_ID = 12345;
    ScanOption scanOption = new ScanOption();
    public String lastPackage;
    public String lastResult = "";

    public void setScanOption(ScanOption scanOption) {
        this.scanOption = scanOption;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null) {
            return;
        }
        lastPackage = intent.getData().getSchemeSpecificPart();
        lastResult = SmartMedic.createScanner(context).scanPackage(lastPackage);
        if (lastResult.length() > 0 && scanOption.isShowNotify()) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(NOTIFICATION_ID, NotificationHelper.createNotification(context, null, lastPackage, lastResult,
                    lastResult, android.R.drawable.stat_sys_warning, scanOption.isNotifyClearable(), scanOption.isShowBadge()));
        }
    }
}
