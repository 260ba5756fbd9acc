package app.pririra.core;

/**
 * Runs one session request for a listener and passes the session's outcome on to it.
 */
public class SessionRunner {
    private final SessionListener listener;
    private boolean finished;

    public SessionRunner(SessionListener listener) {
        this.listener = listener;
    }

    /** The adapter that the session reports to. */
    public SessionListener adapter() {
        return new CallbackAdapter(this);
    }

    public boolean isFinished() {
        return finished;
    }

    public static SessionListener getListener(SessionRunner runner) {
        return runner.listener;
    }

    public static void handleResult(SessionRunner runner, int code, String message, ConfigHolder[] holders) {
        runner.listener.onResult(code, message, holders != null && holders.length > 0 ? holders[0] : null);
    }

    public static void finish(SessionRunner runner) {
        runner.finished = true;
        runner.listener.onFinish();
    }
}
