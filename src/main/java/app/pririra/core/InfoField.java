package app.pririra.core;

/**
 * The run modes of RegistrationManager.
 */
public enum InfoField {
    INIT,
    STATUS,
    LAUNCH,
    ACCOUNT,
    ACCOUNT_CHANGE,
    PUSH,
    REGISTER,
    REGISTER_LAUNCHER,
    MIGRATION,
    CONFIG
}
