package com.welsarex.psf.sdsi.nativeex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored preferences of the app's native layer: which permissions were already asked for.
 */
public class PrefUtil {

    private static final String PREF_NAME = "permission_pref";

    public static String decode(String value) {
        return value;
    }

    public static String decodeString(String value) {
        return value;
    }

    public static String decryptString(String value) {
        return value;
    }

    public static String iIIiIIIIii(String value) {
        return value;
    }

    public static String getPrefValue(String value) {
        return value;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Marks the permissions as asked for once. */
    public static void saveRequestedPermissions(Context context, String[] permissions) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String permission : permissions) {
            editor.putBoolean(permission, true);
        }
        editor.apply();
    }

    /** True while one of the permissions has never been asked for. */
    public static boolean hasPendingPermissions(Context context, String[] permissions) {
        SharedPreferences prefs = prefs(context);
        for (String permission : permissions) {
            if (!prefs.getBoolean(permission, false)) {
                return true;
            }
        }
        return false;
    }
}
