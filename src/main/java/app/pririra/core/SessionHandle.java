package app.pririra.core;

/**
 * The running info-push session (the screen or service that shows the pushes): finished when no
 * push is left. Also a hidden-string holder of the SDK.
 */
public class SessionHandle {
    private final Runnable onEnd;

    public SessionHandle(Runnable onEnd) {
        this.onEnd = onEnd;
    }

    public void finish() {
        onEnd.run();
    }

    public void close() {
        onEnd.run();
    }

    public static String decode(String s) {
        return s;
    }
}
