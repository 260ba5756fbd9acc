package app.pririra.core;

/**
 * Hears that a run has completed.
 */
public interface ResultCallback5 {
    void onComplete();
}
