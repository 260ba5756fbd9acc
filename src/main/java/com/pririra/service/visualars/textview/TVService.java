package com.pririra.service.visualars.textview;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.LinearLayout;

import com.pririra.util.PririRaLog;

import app.pririra.core.CallbackHolder;
import app.pririra.core.NotificationChannels;
import app.pririra.core.OverlayWindow;
import app.pririra.core.OverlayWindow2;
import app.pririra.core.TvServiceStopper;

/**
 * The visual-ARS text service: in the foreground during a call, it shows the top bar and the
 * running text over the call screen until it is stopped.
 */
public class TVService extends Service {
    public static final int NOTIFICATION_ID = 3001;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationChannels.startForeground(this, NOTIFICATION_ID);
        try {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(new TVTopLayout(this));
            root.addView(new TVBottomLayout(this));
            OverlayWindow2 window = new OverlayWindow2(this, intent);
            window.setTimeout(OverlayWindow.AUTO_TIMEOUT);
            window.setView(root);
            window.setInCallMode(false);
            window.show();
            CallbackHolder.setCurrent(window);
        } catch (RuntimeException e) {
            PririRaLog.printStackTrace(e);
            new TvServiceStopper(this).run();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        OverlayWindow2 window = CallbackHolder.getCurrent();
        if (window != null) {
            window.hide();
            CallbackHolder.setCurrent(null);
        }
        super.onDestroy();
    }
}
