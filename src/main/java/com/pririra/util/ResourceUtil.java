package com.pririra.util;

import android.content.Context;

/**
 * Looks up the app's resources by name.
 */
public class ResourceUtil {
    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String decode(String s) {
        return s;
    }
}
