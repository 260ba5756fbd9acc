package app.pririra.core;

/**
 * A session result's payload: the message it carries. Also a hidden-string holder of the SDK's
 * configuration.
 */
public class ConfigHolder {
    private AppConfig config;

    public void setConfig(AppConfig config) {
        this.config = config;
    }

    public AppConfig getConfig() {
        return config;
    }

    public static String xorDecode(String s) {
        return s;
    }
}
