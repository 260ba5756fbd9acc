package app.pririra.core;

/**
 * Hears that a Pririra service screen came up, and which service it is.
 */
public interface ServiceListener {
    void notifyConnected();

    void notifyServiceClass(String serviceClass);
}
