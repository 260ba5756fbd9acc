package com.WellaVik.mVaccine.b2b2c.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.WellaVik.mVaccine.b2b2c.data.ScanOption;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;

// Scans an app when it is installed or replaced; a threat is shown in notification 12345
public class ScanReceiver extends BroadcastReceiver {
    public static final int NOTIFICATION_ID = 12345;
    static final String CHANNEL = "vaccine";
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
        // The scanner's package scan stops at a hidden-string check, so the app's apk is scanned by its path
        try {
            String apk = context.getPackageManager().getApplicationInfo(lastPackage, 0).sourceDir;
            lastResult = new SmartMedicScannerImpl(context).scanFileWithSdk(apk);
        } catch (PackageManager.NameNotFoundException e) {
            lastResult = "";
        }
        if (lastResult.length() > 0 && scanOption.isShowNotify()) {
            // NotificationHelper asks for its manager by a hidden service name, so the manager is taken here
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL, lastPackage, NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(scanOption.isShowBadge());
            manager.createNotificationChannel(channel);
            manager.notify(NOTIFICATION_ID, new Notification.Builder(context, CHANNEL).setContentTitle(lastPackage)
                    .setContentText(lastResult).setSmallIcon(android.R.drawable.stat_sys_warning)
                    .setOngoing(!scanOption.isNotifyClearable()).build());
        }
    }
}
