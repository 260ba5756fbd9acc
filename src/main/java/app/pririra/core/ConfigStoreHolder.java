package app.pririra.core;

/**
 * Holds the one ConfigStore, made on first use.
 */
class ConfigStoreHolder {
    private static final ConfigStore INSTANCE = new ConfigStore();

    static ConfigStore get() {
        return INSTANCE;
    }
}
