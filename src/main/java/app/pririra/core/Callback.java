package app.pririra.core;

/**
 * A piece of work the SDK runs later.
 */
public interface Callback {
    void run();
}
