package app.pririra.core;

/**
 * Marks the constructor of TapPayResultReceiver meant for TapPayActivity.
 */
public final class AccessMarker {
    private AccessMarker() {
    }
}
