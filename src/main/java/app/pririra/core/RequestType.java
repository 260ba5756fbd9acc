package app.pririra.core;

/**
 * The kinds of message the SDK sends and gets: requests to the service, and the commands of the
 * socket session in its text and binary forms.
 */
public enum RequestType {
    NONE,
    LOGIN,
    LOGIN_LEGACY,
    HANDSHAKE,
    PING,
    MESSAGE,
    QUERY,
    EVENT,
    STATUS,
    TEXT_CONNECT,
    TEXT_PUSH,
    TEXT_DISCONNECT,
    TEXT_KEEP_ALIVE,
    TEXT_RECONNECT,
    TEXT_CLOSE,
    TEXT_NOTICE,
    TEXT_ALERT,
    BINARY_CONNECT,
    BINARY_PUSH,
    BINARY_DISCONNECT,
    BINARY_KEEP_ALIVE,
    BINARY_RECONNECT,
    BINARY_CLOSE,
    BINARY_NOTICE,
    BINARY_ALERT
}
