package app.pririra.core;

/**
 * Guards the launch-request path of the dispatcher (one instance).
 */
public class LaunchGuard {
    private static final LaunchGuard instance = new LaunchGuard();

    public static LaunchGuard getInstance() {
        return instance;
    }
}
