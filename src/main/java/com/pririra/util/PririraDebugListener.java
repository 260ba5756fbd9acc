package com.pririra.util;

/**
 * Receives the debug trace of a registration run.
 */
public interface PririraDebugListener {
    void onDebugMessage(String message);
}
