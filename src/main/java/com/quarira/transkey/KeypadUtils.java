package com.quarira.transkey;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

// Makes the keypad views, and holds whether their keys are rearranged (shuffled)
public final class KeypadUtils {
    private static boolean rearrange = true;

    private KeypadUtils() {
    }

    public static Activity getActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    static boolean isRearrange() {
        return rearrange;
    }

    public static void setRearrange(Context context, boolean on) {
        rearrange = on;
    }

    public static void setReArrange(Context context, boolean on) {
        setRearrange(context, on);
    }

    public static void setReArrangeKeypad(Context context, boolean on) {
        setRearrange(context, on);
    }

    /**
     * A keypad view of the type settings.lastKeyType; its keys are shuffled when rearranging is on, when
     * rearrangeNext asks for it or for the random layout type (2). keyOrder, if not null, keeps the order.
     */
    public static KeypadView createKeypadView(int layoutType, Context context, KeypadSettings settings,
            boolean rearrangeNext, StringBuffer keyOrder) {
        return new KeypadView(context, settings.lastKeyType, rearrange || rearrangeNext || layoutType == 2, keyOrder);
    }

    /** As createKeypadView, for the type settings.keypadType. */
    public static KeypadView createKeypad(int layoutType, Context context, KeypadSettings settings,
            boolean rearrangeNext, StringBuffer keyOrder) {
        return new KeypadView(context, settings, rearrangeNext || layoutType == 2, keyOrder);
    }

    /** Room for the keypads of the types 5 to 9. */
    public static KeypadView[] createKeypadArray(int layoutType) {
        return new KeypadView[5];
    }
}
