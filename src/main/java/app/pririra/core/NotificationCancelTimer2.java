package app.pririra.core;

import android.app.NotificationManager;

import com.pririra.util.PririRaLog;

public class NotificationCancelTimer2 extends CountdownBase {

    public final ActionLauncher launcher;
    public final NotificationManager notificationManager;

    public NotificationCancelTimer2(ActionLauncher launcher, long duration, long interval, NotificationManager notificationManager) {
        super(duration, interval);
        this.launcher = launcher;
        this.notificationManager = notificationManager;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        try {
            if (ActionLauncher.isIpeEnabled(this.launcher)) {
                PririRaLog.d(CancelTimerStrings.decode(""), ErrorStrings.lookup(""));
                notificationManager.cancel(6000);
            } else {
                PririRaLog.d(CancelTimerStrings.decode(""), ErrorStrings.lookup(""));
                notificationManager.cancel(1000);
            }
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            PririRaLog.ExceptionErrorInfo(ActionLauncher.getContext(this.launcher), CancelTimerStrings.decode("") + e.getMessage());
        }
    }
}
