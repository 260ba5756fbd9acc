/*
 * Two boolean constants, nested in Flag, naming the on and off flag values.
 */
package net.jallanor.koinoavc;

public class FeatureFlags {
    public interface Flag {
        boolean FLAG_ON = true;
        boolean FLAG_OFF = false;
    }
}
