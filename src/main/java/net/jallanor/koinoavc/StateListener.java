/*
 * Single callback receiving an int state, as forwarded by ParkStateReceiver.
 */
package net.jallanor.koinoavc;

public interface StateListener {
    void onStateChanged(int state);
}
