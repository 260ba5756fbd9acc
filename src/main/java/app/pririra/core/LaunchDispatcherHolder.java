package app.pririra.core;

/**
 * Holds the one LaunchDispatcher.
 */
class LaunchDispatcherHolder {
    private static final LaunchDispatcher INSTANCE = new LaunchDispatcher();

    static LaunchDispatcher getInstance() {
        return INSTANCE;
    }
}
