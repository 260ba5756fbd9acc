package app.pririra.core;

/**
 * Guards the call-request path of the dispatcher: keeps when the status was last refreshed,
 * cleared when the run completes. Also a hidden-string holder.
 */
public class LaunchGuard2 {
    private static final LaunchGuard2 instance = new LaunchGuard2();
    private long lastStatus;

    public static LaunchGuard2 getInstance() {
        return instance;
    }

    public synchronized void refreshStatus() {
        lastStatus = System.currentTimeMillis();
    }

    public synchronized long getLastStatus() {
        return lastStatus;
    }

    public static void triggerClear(LaunchGuard2 guard) {
        synchronized (guard) {
            guard.lastStatus = 0;
        }
    }

    public static String xorDecode(String s) {
        return s;
    }
}
