/*
 * Callback contract for video outcomes: connected, disconnected, or failed with a code.
 */
package org.jallanor.uctogether;

public interface VideoEvent {
    void onConnect();
    void onDisconnect();
    void onError(int code);
}
