package app.pririra.core;

/**
 * How a request to the Pririra server is formed and its answer read (the SDK also names it
 * ResponseType).
 */
public enum Endpoint {
    JSON,
    SERVICE_KEY,
    KEY_PATH,
    DEFAULT,
    STANDARD,
    PRIMARY
}
