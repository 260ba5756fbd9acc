package app.pririra.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The permissions the SDK runs with: the phone state, to watch calls and read the line.
 */
public class PermissionUtils {
    public static boolean hasRequiredPermissions(Context context) {
        return context != null
                && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermissions(Context context) {
        return hasRequiredPermissions(context);
    }
}
