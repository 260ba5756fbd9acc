package app.pririra.core;

/**
 * The overlay window a service now shows; also a hidden-string holder of the SDK.
 */
public class CallbackHolder {
    private static OverlayWindow2 current;

    public static synchronized OverlayWindow2 getCurrent() {
        return current;
    }

    public static synchronized void setCurrent(OverlayWindow2 window) {
        current = window;
    }

    public static String xorDecode(String s) {
        return s;
    }
}
