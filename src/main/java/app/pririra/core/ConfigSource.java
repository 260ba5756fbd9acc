package app.pririra.core;

/**
 * Reads the SDK's settings for a screen and hands them to the screen's handler; also the
 * hidden-string holder of the SDK's configuration names (each static method returns the string
 * it is given).
 */
public class ConfigSource {
    /** The message the handler gets: the settings JSON as obj, arg1 1 for the test configuration. */
    public static final int MSG_CONFIG = 7001;

    private final android.content.Context context;
    private final android.os.Handler handler;
    private final String name;
    private final boolean testMode;

    public ConfigSource(android.content.Context context, android.os.Handler handler, String name, boolean testMode) {
        this.context = context;
        this.handler = handler;
        this.name = name;
        this.testMode = testMode;
    }

    /** Reads the settings on the SDK's executor and posts them to the handler. */
    public void start() {
        ExecutorHolder holder = ExecutorHolder.getInstance();
        holder.ensureExecutor();
        holder.getExecutor().execute(() -> {
            ConfigStore store = ConfigStore.getInstance();
            store.init(context);
            String settings = store.getSettingsArray();
            if (handler != null) {
                handler.sendMessage(android.os.Message.obtain(handler, MSG_CONFIG, testMode ? 1 : 0, 0, settings));
            }
        });
    }

    public String getName() {
        return name;
    }

    public static String decode(String s) {
        return s;
    }

    public static String readConstant(String s) {
        return s;
    }
}
