package app.pririra.core;

/**
 * Holds the one RegistrationManager.
 */
class ModelHolder {
    private static final RegistrationManager INSTANCE = new RegistrationManager();

    static RegistrationManager getInstance() {
        return INSTANCE;
    }
}
