package app.pririra.core;

import android.os.CountDownTimer;

/**
 * A countdown for one call, known by its key: each tick is handled, and when the time is up the
 * pending work is retried.
 */
public abstract class CallCountdown extends CountDownTimer {
    private String key;

    protected CallCountdown(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        handleTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        retryPending();
    }

    public abstract void handleTick(long millisUntilFinished);

    public abstract void retryPending();

    public abstract void sendFeedback();
}
