/*
 * Checks Android runtime and overlay permissions, starts requests for missing ones, and turns the
 * platform's answers into results on the listener inherited from NativeBase. One shared instance
 * is used. requestPermissionsJson and requestOverlayPermission store the listener in the inherited
 * resultListener field. The host activity must then forward onRequestPermissionsResult and
 * onActivityResult to that same instance so the outcome reaches the stored listener. Before
 * asking, each permission's grant state and rationale flag are read, and whether to ask depends on
 * that flag and on what PrefUtil has saved about earlier requests.
 */
package com.welsarex.psf.sdsi.nativeex.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welsarex.psf.sdsi.common.Const;
import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.ucpid.util.ErrorResultParse;
import com.welsarex.psf.sdsi.nativeex.util.PrefUtil;
import com.nortevia.xecure.certshare.XCSExportCertificate;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import m.client.android.library.core.utils.PLog;

import org.json.JSONArray;
import org.json.JSONException;

public class PermissionManager extends NativeBase {
    private static final String TAG = "";
    private PermissionManager(){}

    /**
     * Holder idiom: the JVM initialises INSTANCE only when getInstance first touches this class,
     * so the single instance is created lazily and once, without explicit locking.
     */
    private static class InnerInstanceClazz {
        private static final PermissionManager INSTANCE = new PermissionManager();

        public static PermissionManager getInstance() {
            return INSTANCE;
        }
    }

    public static PermissionManager getInstance() {
        return InnerInstanceClazz.getInstance();
    }

    /**
     * Returned by requestMissingPermissions, and passed to notifyResult when permissions stay
     * denied or cannot be requested.
     */
    public static final int RESULT_UNAVAILABLE = -1;
    public static final String MESSAGE_DENIED = "";
    public static final String MESSAGE_ERROR = "";
    public static final int REQUEST_CODE_PERMISSIONS = 1000;
    /**
     * Holds the same value as REQUEST_CODE_PERMISSIONS, and every requestPermissions call here
     * passes this constant; onRequestPermissionsResult does not look at the code.
     */
    public static final int REQUEST_CODE_PERMISSIONS_RETRY = 1000;

    /**
     * Stops at the first permission that is not granted. An empty array skips the loop and yields
     * true.
     */
    public boolean hasPermissions(Context context, String[] permissions)
    {
        PLog.e(TAG, XCSExportCertificate.iIIiIIIIii("") + Arrays.deepToString(permissions));
        for(String permission : permissions)
        {
            boolean permissionStatus = hasPermission(context, permission);
            if (!permissionStatus)
            {
                PLog.e(TAG, ErrorResultParse.decodeString(""));
                return false;
            }
        }
        PLog.e(TAG, XCSExportCertificate.iIIiIIIIii(""));
        return true;
    }

    // Returns 0 when all permissions are granted, 1 when a request was started, -1 when it cannot be requested.
    public int requestMissingPermissions(Activity activity, String[] permissions)
    {
        PLog.i(TAG, ErrorResultParse.decodeString(""));
        PLog.d(TAG, XCSExportCertificate.iIIiIIIIii("") + Arrays.deepToString(permissions));

        // Raw maps keyed by permission name. A name listed twice just overwrites its entry with
        // the same values, so the checks below are unaffected.
        Map permissionMap = new HashMap();
        Map shouldShowMap = new HashMap();

        for(int i = 0; i < permissions.length; i++) {
            PLog.e(TAG, permissions[i] + ErrorResultParse.decodeString("") + ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]));

            permissionMap.put(permissions[i], hasPermission(activity, permissions[i]));
            shouldShowMap.put(permissions[i], ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]));
        }
        // A fully granted set returns 0 before any dialog is started. An empty array also returns
        // 0, because the map then holds no false value.
        if(!permissionMap.containsValue(false)) return 0;

        // When PrefUtil.hasPendingPermissions returns true for this set, the set is saved again
        // and requested whatever the rationale flags say.
        if(isPermissionRequested(activity, permissions)) {
            savePendingPermissions(activity, permissions);
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_PERMISSIONS_RETRY);

            return 1;
        }
        // Otherwise a request starts only if at least one permission has its rationale flag set.
        // With no flag set, nothing is asked and -1 is returned.
        if(shouldShowMap.containsValue(true)) {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_PERMISSIONS_RETRY);
            return 1;
        }

        PLog.e(TAG, "");
        return RESULT_UNAVAILABLE;
    }
    /**
     * Compares ContextCompat.checkSelfPermission against PERMISSION_GRANTED, so any other value,
     * such as PERMISSION_DENIED, gives false.
     */
    public boolean hasPermission(Context context,String permission)
    {
        PLog.e(TAG, XCSExportCertificate.iIIiIIIIii("") + permission);
        boolean isGranted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        PLog.e(TAG, ErrorResultParse.decodeString("") + isGranted);

        return isGranted;
    }

    public void requestPermissionsJson(Activity activity, String permissionsJson, ResultListener resultListener) {
        PLog.i(TAG, XCSExportCertificate.iIIiIIIIii(""));
        PLog.d(TAG, ErrorResultParse.decodeString("") + permissionsJson);
        PLog.d(TAG, XCSExportCertificate.iIIiIIIIii("") + resultListener);

        // Stored before parsing so that the error and success notifications below all go to this
        // listener.
        this.resultListener = resultListener;

        JSONArray jsonArray = null;

        // A malformed string reports -101 and any other exception reports -100. Both return before
        // the SDK check, so even old devices see parse errors.
        try {
            jsonArray = new JSONArray(permissionsJson);
        } catch (JSONException e) {
            PLog.e(TAG, ErrorResultParse.decodeString(""));
            notifyError(-101L);
            return;
        } catch (Exception e) {
            PLog.e(TAG, XCSExportCertificate.iIIiIIIIii(""));
            notifyError(-100L);
            return;
        }

        // Below API 23 permissions are granted at install time, so success is reported without
        // checking anything.
        if(Build.VERSION.SDK_INT < 23) {
            notifySuccess();
            return;
        }

        Map permissionMap = new HashMap();
        Map shouldShowMap = new HashMap();

        String[] permissions = new String[jsonArray.length()];

        for(int i = 0; i < jsonArray.length(); i++) {
            // optString returns a string for any element instead of throwing on non-string
            // entries.
            permissions[i] = jsonArray.optString(i);
            PLog.e(TAG, permissions[i] + ErrorResultParse.decodeString("") + ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]));

            permissionMap.put(permissions[i], hasPermission(activity, permissions[i]));
            shouldShowMap.put(permissions[i], ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]));
        }
        // An empty array "[]" leaves the map empty, so success is reported at once.
        if(!permissionMap.containsValue(false)) {
            notifySuccess();
            return;
        }

        // Same decision as requestMissingPermissions, but the case where nothing is asked reports
        // through notifyResult with REQUEST_CODE_PERMISSIONS_RETRY as its code instead of
        // returning -1. When a request does start, the outcome arrives later through
        // onRequestPermissionsResult.
        if(isPermissionRequested(activity, permissions)) {
            savePendingPermissions(activity, permissions);
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_PERMISSIONS_RETRY);
        } else {
            if(shouldShowMap.containsValue(true)) {
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_PERMISSIONS_RETRY);
            } else {
                notifyResult(REQUEST_CODE_PERMISSIONS_RETRY, "");
            }
        }
    }
    private static void savePendingPermissions(Context context,String[] permissions)
    {
        PrefUtil.saveRequestedPermissions(context,permissions);
    }
    private static boolean isPermissionRequested(Context context,String[] permissions)
    {
        return PrefUtil.hasPendingPermissions(context,permissions);
    }

    /**
     * Chooses one three-element set for API 33 and up, another for API 30 to 32, and
     * Const.shortPermissionKeys below 30, then returns whatever requestMissingPermissions returns.
     */
    public int requestDefaultPermissions(Activity activity) {
        if(Build.VERSION.SDK_INT >= 33) {
            return PermissionManager.getInstance()
                .requestMissingPermissions(activity,
                    new String[] {ErrorResultParse.decodeString(""),
                            XCSExportCertificate.iIIiIIIIii(""),
                        ErrorResultParse.decodeString("")});
        }
        if(Build.VERSION.SDK_INT >= 30) {
            return PermissionManager.getInstance()
                .requestMissingPermissions(activity,
                    new String[] {XCSExportCertificate.iIIiIIIIii(""),
                        ErrorResultParse.decodeString(""),
                        XCSExportCertificate.iIIiIIIIii("")});
        }
        return PermissionManager.getInstance().requestMissingPermissions(activity, Const.shortPermissionKeys);
    }

    /**
     * Reports success only when allGranted accepts every entry. Anything else reports
     * RESULT_UNAVAILABLE to the stored listener.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PLog.i(TAG, XCSExportCertificate.iIIiIIIIii(""));
        PLog.d(TAG, ErrorResultParse.decodeString("") + Arrays.deepToString(permissions));
        PLog.d(TAG, XCSExportCertificate.iIIiIIIIii("") + Arrays.toString(grantResults));

        if (allGranted(grantResults)) notifySuccess();
        else {
            PLog.e(TAG, ErrorResultParse.decodeString(""));
            notifyResult(RESULT_UNAVAILABLE, "");
        }
    }
    private static boolean allGranted(int[] grantResults)
    {
        // An empty array, which Android delivers when a request is cancelled, counts as denied.
        // For example, {0, -1} reaches the second entry, sets false and stops.
        boolean allgranted = grantResults.length >= 1;
        if(allgranted) {
            for(int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allgranted = false;
                    break;
                }
            }
        }
        return allgranted;
    }

    /**
     * Set only when the settings screen is opened, and read by onActivityResult to recheck the
     * overlay state.
     */
    private Activity overlayActivity;
    public static final int REQUEST_CODE_OVERLAY = 3003;

    public boolean canDrawOverlays(Activity activity) {
        // Overlays need no runtime grant below API 23, so the result is true there.
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(activity.getApplicationContext());
    }

    public void requestOverlayPermission(Activity activity, ResultListener resultListener) {
        this.resultListener = resultListener;

        if (Build.VERSION.SDK_INT >= 23) {
            // If not yet allowed, opens a settings screen for this package with
            // REQUEST_CODE_OVERLAY, and the answer comes back through onActivityResult. Otherwise
            // success is reported immediately.
            if (!Settings.canDrawOverlays(activity.getApplicationContext())) {
                overlayActivity = activity;
                Intent intent = new Intent();
                intent.setAction(XCSExportCertificate.iIIiIIIIii(""));
                intent.setData(Uri.parse(ErrorResultParse.decodeString("") + activity.getPackageName()));
                activity.startActivityForResult(intent, REQUEST_CODE_OVERLAY);
            } else {
                notifySuccess();
            }
        } else {
            notifySuccess();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PLog.i(TAG, XCSExportCertificate.iIIiIIIIii(""));
        PLog.d(TAG, ErrorResultParse.decodeString("") + requestCode);
        PLog.d(TAG, XCSExportCertificate.iIIiIIIIii("") + resultCode);
        PLog.d(TAG, ErrorResultParse.decodeString("") + data);

        // Only overlay results are handled. resultCode and data are logged but not used, because
        // the grant is read again from Settings.canDrawOverlays.
        if (requestCode == REQUEST_CODE_OVERLAY) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(this.overlayActivity.getApplicationContext())) {
                    notifySuccess();
                } else {
                    notifyResult(RESULT_UNAVAILABLE, XCSExportCertificate.iIIiIIIIii(""));
                }
            } else {
                notifySuccess();
            }
        }
    }
}
