package app.pririra.core;

/**
 * Closes an overlay window when its time is up.
 */
public class CountdownTimer extends CountdownBase {
    private final OverlayWindow window;

    public CountdownTimer(OverlayWindow window, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.window = window;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        window.dismiss();
    }
}
