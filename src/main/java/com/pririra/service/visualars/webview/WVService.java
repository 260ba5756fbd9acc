package com.pririra.service.visualars.webview;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pririra.util.PririRaLog;

import app.pririra.core.CallbackHolder;
import app.pririra.core.NotificationChannels;
import app.pririra.core.OverlayWindow;
import app.pririra.core.OverlayWindow2;
import app.pririra.core.WebViewReceiver;

/**
 * The visual-ARS web service: in the foreground during a call, it shows the web overlay and
 * passes the commands its receiver hears to it.
 */
public class WVService extends Service {
    public static final int NOTIFICATION_ID = 3002;

    private WebViewReceiver receiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationChannels.startForeground(this, NOTIFICATION_ID);
        try {
            WVLayout layout = new WVLayout(this);
            if (receiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            }
            receiver = new WebViewReceiver(layout);
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(receiver.ACTION_NAME));
            OverlayWindow2 window = new OverlayWindow2(this, intent);
            window.setTimeout(OverlayWindow.AUTO_TIMEOUT);
            window.setView(layout);
            window.show();
            CallbackHolder.setCurrent(window);
        } catch (RuntimeException e) {
            PririRaLog.printStackTrace(e);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            receiver = null;
        }
        OverlayWindow2 window = CallbackHolder.getCurrent();
        if (window != null) {
            window.hide();
            CallbackHolder.setCurrent(null);
        }
        super.onDestroy();
    }
}
