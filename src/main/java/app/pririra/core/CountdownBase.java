package app.pririra.core;

import android.os.CountDownTimer;
import android.os.Looper;

/**
 * A countdown on the main thread: onStart when started, onTick each interval, onFinish at the end.
 */
public abstract class CountdownBase {
    private final CountDownTimer timer;

    protected CountdownBase(long millisInFuture, long countDownInterval) {
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                CountdownBase.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                CountdownBase.this.onFinish();
            }
        };
    }

    public void start() {
        onStart();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            timer.start();
        } else {
            new android.os.Handler(Looper.getMainLooper()).post(timer::start);
        }
    }

    public void cancel() {
        timer.cancel();
    }

    public abstract void onStart();

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
