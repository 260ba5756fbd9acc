/*
 * Maps plugin names to the Android runtime permissions they need and asks the user only for those
 * still missing. getNecessaryPermissions picks a permission set from substring matches on the
 * upper-cased plugin name and the device API level. checkPermissions filters a set against what is
 * already granted, then either starts a system request or reports success at once through the
 * listener. verifyPermissions reads the grant results that come back from such a request. No
 * method keeps state between calls.
 */
package m.client.android.library.core.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.util.ArrayList;

import m.client.android.library.core.view.AbstractActivity;
import m.client.android.library.core.view.IRequestPermissionsListener;

public class PermissionUtil {

    public static final int REQUEST_PERMISSION_STATE = 999;

    /**
     * Returns true only when at least one result is present and every entry equals
     * PERMISSION_GRANTED. An empty array, which Android delivers when a request is interrupted,
     * counts as refused, and a single denial among several grants also gives false.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        if(grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * Only missing permissions are requested, and the request completes asynchronously, so the
     * listener is not called on that path and the answer must be handled where the activity
     * receives results for requestCode. When everything is already granted, or the array is empty,
     * permissionGranted() runs synchronously before the method returns. The return value is true
     * on every path.
     */
    public static boolean checkPermissions(final AbstractActivity activity, final String[] permissions, final int requestCode, IRequestPermissionsListener listener) {

        ArrayList<String> reqPermissions = new ArrayList<>();
        for(String permission : permissions) {
            // 아직 허용되지 않은 권한만 요청 목록에 추가
            if (PermissionChecker.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                reqPermissions.add(permission);
            }
        }

        // Example: asking for CAMERA and RECORD_AUDIO with CAMERA already granted sends a
        // one-element request for RECORD_AUDIO.
        if(reqPermissions.size() > 0) {
            ActivityCompat.requestPermissions(activity, reqPermissions.toArray(new String[reqPermissions.size()]), requestCode);
        }
        else {
            listener.permissionGranted();
        }
        return true;
    }

    /**
     * Without a context the stored opt-out flags are never read. WN2INFODEVICE then still returns
     * READ_PHONE_STATE, and ZIP plugins still get the storage permissions below API 33.
     */
    public static String[] getNecessaryPermissions(String plugin) {
        return getNecessaryPermissions(null, plugin);
    }

    /**
     * Branches are tested in order and the first match wins, so specific names must stay above
     * broader ones. "MEDIA.CAMERA" hits the camera branch before the plain MEDIA branch, and
     * "3RD.FINGERPRINT.BASIC" hits its own branch before the general 3RD fingerprint one. A null
     * result means nothing is to be requested: no branch matched, the branch needs nothing on this
     * API level, or a stored flag switched it off. plugin must not be null, since it is
     * upper-cased first.
     */
    public static String[] getNecessaryPermissions(Context context, String plugin) {
        String[] reqPermissions = null;

        // 3rd Party Plugin
        plugin = plugin.toUpperCase();
        // Matching uses contains, so any name holding both "3RD" and "STT" anywhere, such as
        // "3RD.MYSTT", lands here.
        if(plugin.contains("3RD") && (plugin.contains("SPEECH") || plugin.contains("STT"))) {
            reqPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
        }
        else if(plugin.contains("MEDIA") && (plugin.contains("RECORD") || plugin.contains("AUDIO"))) {
            // From API 33 (TIRAMISU), audio access needs READ_MEDIA_AUDIO instead of the legacy
            // external storage pair.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                reqPermissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO};
            else
                reqPermissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        else if(plugin.contains("MEDIA") && (plugin.contains("CAMERA") || plugin.contains("PHOTO") || plugin.contains("MOVIE"))) {
            // There are three API tiers. 34 and up uses the partial-access
            // READ_MEDIA_VISUAL_USER_SELECTED string, exactly 33 uses READ_MEDIA_IMAGES and
            // READ_MEDIA_VIDEO, and anything lower uses the READ/WRITE_EXTERNAL_STORAGE pair.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                reqPermissions = new String[]{Manifest.permission.CAMERA, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"};
            else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU)
                reqPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
            else
                reqPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        else if(plugin.contains("MEDIA")) {
            // Any other MEDIA name gets the same storage tiers as the camera branch, without
            // CAMERA.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                reqPermissions = new String[]{"android.permission.READ_MEDIA_VISUAL_USER_SELECTED"};
            else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU)
                reqPermissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
            else
                reqPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        else if(plugin.contains("INSTALL")) {
            // On API 33 and above nothing is listed, so INSTALL names return null there.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
                reqPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        else if(plugin.contains("WN2INFOPHONE") || plugin.contains("WN2INFODEVICE")) {
            // READ_PHONE_STATE is the default. The stored flags below can cancel it only for
            // WN2INFODEVICE, so WN2INFOPHONE keeps it whatever they hold.
            reqPermissions = new String[]{Manifest.permission.READ_PHONE_STATE};
            if(context != null) {
                String value = CommonLibUtil.getVariableFromStorage("KEY_IGNORE_PERMISSION_DEVICE", context);
                // The flag counts as set only for text that Boolean.parseBoolean reads as true,
                // that is "true" in any letter case; values such as "1" or "yes" leave the
                // permission in place.
                if(!TextUtils.isEmpty(value) && Boolean.parseBoolean(value)) {
                    if(plugin.contains("WN2INFODEVICE")) {
                        return null;
                    }
                }
                // KEY_IS_FOR_KIDS set to true also drops the device request, independently of
                // KEY_IGNORE_PERMISSION_DEVICE.
                String iskids = CommonLibUtil.getVariableFromStorage("KEY_IS_FOR_KIDS", context);
                if(!TextUtils.isEmpty(iskids) && Boolean.parseBoolean(iskids)) {
                    if(plugin.contains("WN2INFODEVICE")) {
                        return null;
                    }
                }
            }
        }
        else if (plugin.contains("DB") || plugin.contains("ZIP") || plugin.contains("FILE")) {
            // The ZIP opt-out is checked before the API test, so it returns null on every API
            // level; DB and FILE names ignore it.
            if(context != null) {
                String value = CommonLibUtil.getVariableFromStorage("KEY_IGNORE_PERMISSION_ZIP", context);
                if(!TextUtils.isEmpty(value) && Boolean.parseBoolean(value)) {
                    if(plugin.contains("ZIP")) {
                        return null;
                    }
                }
            }
            // From API 33, legacy storage permissions are not requested for these plugins, which
            // leaves the result null.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
                reqPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        else if(plugin.contains("QR") || plugin.contains("WNCONTROLFLASH")) {
            // Any name containing "QR" anywhere, not only as a prefix, gets CAMERA here.
            reqPermissions = new String[]{Manifest.permission.CAMERA};
        }
        else if (plugin.contains("LOCATION")) {
            reqPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        }
        else if (plugin.contains("3RD") && plugin.contains("PKI.RAON")) {
            reqPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        else if(plugin.contains("3RD") && (plugin.contains("XECUREPASS") || plugin.contains("HANCOM"))) {
            // From API 30 (R), READ_PHONE_NUMBERS replaces READ_PHONE_STATE. From API 28 (P), the
            // USE_BIOMETRIC string is added beside USE_FINGERPRINT.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                reqPermissions = new String[]{Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.USE_FINGERPRINT, "android.permission.USE_BIOMETRIC"};
            }
            else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                reqPermissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.USE_FINGERPRINT, "android.permission.USE_BIOMETRIC"};
            }
            else {
                reqPermissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.USE_FINGERPRINT};
            }
        }
        else if(plugin.contains("3RD") && plugin.contains("FINGERPRINT.BASIC")) {
            // Names reaching either fingerprint branch are written to the error log.
            Logger.e(plugin);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                reqPermissions = new String[]{"android.permission.USE_BIOMETRIC", Manifest.permission.USE_FINGERPRINT};
            }
            else {
                reqPermissions = new String[]{Manifest.permission.USE_FINGERPRINT};
            }
        }
        else if(plugin.contains("3RD") && plugin.contains("FINGERPRINT")) {
            Logger.e(plugin);
            // Unlike the BASIC branch, this one also asks for phone access: READ_PHONE_NUMBERS
            // from API 30, and READ_PHONE_STATE below that.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                reqPermissions = new String[]{Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.USE_BIOMETRIC, Manifest.permission.USE_FINGERPRINT};
            }
            else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                reqPermissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.USE_BIOMETRIC, Manifest.permission.USE_FINGERPRINT};
            }
            else {
                reqPermissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.USE_FINGERPRINT};
            }
        }

        return reqPermissions;
    }
}
