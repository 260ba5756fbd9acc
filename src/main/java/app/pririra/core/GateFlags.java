package app.pririra.core;

import android.app.Activity;
import android.content.Context;

/**
 * Whether the visual-link screen may close itself once it handed a payment to the tap-pay screen.
 */
public class GateFlags {
    private static boolean blocked = true;

    /** The hand-over started: the screen may close. */
    public static synchronized void unblock() {
        blocked = false;
    }

    /** Closes the visual-link screen when the hand-over asked for it and nothing blocked it since. */
    public static synchronized void notifyIfAllowed(boolean autoClose, boolean popup) {
        if (blocked || !autoClose || popup) {
            return;
        }
        Context ctx = OverlayManager.getContext();
        if (ctx instanceof Activity) {
            ((Activity) ctx).finish();
        }
        blocked = true;
    }
}
