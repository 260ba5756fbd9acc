package app.pririra.core;

/**
 * The states of the socket session.
 */
public enum ConnState {
    STARTING,
    CONNECTED,
    RECONNECTING,
    CLOSING,
    CLOSED,
    FAILED
}
