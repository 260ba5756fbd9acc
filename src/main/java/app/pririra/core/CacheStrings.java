package app.pririra.core;

import android.os.CountDownTimer;

/**
 * A countdown that cancels a notification when its time is up; also a hidden-string holder of
 * the SDK (each static method returns the string it is given).
 */
public abstract class CacheStrings extends CountDownTimer {
    protected CacheStrings(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /** Cancels the notification. */
    public abstract void cancelNotification();

    public static String get(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }
}
