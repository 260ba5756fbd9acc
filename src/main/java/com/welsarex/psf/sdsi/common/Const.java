/*
 * Constants shared across the app: request codes, string result codes, message prefixes,
 * permission key arrays, preference keys and timeouts. The permission arrays are computed when the
 * class first loads, through DOtpAuthNum.decodeString and the network Const.decryptString.
 * Preference keys, and the permission names chosen by Android version, sit alongside them.
 */
package com.welsarex.psf.sdsi.common;

import com.welsarex.psf.sdsi.nativeex.dotp.auth.DOtpAuthNum;

public class Const {
    public static final int REQUEST_CODE_2000 = 2000;
    public static final int REQUEST_CODE_2001 = 2001;
    public static final int REQUEST_CODE_73160 = 73160;
    /**
     * Result codes are strings, "0" for success and negative values for errors, so callers compare
     * them with equals.
     */
    public static final String RESULT_CODE_ZERO = "0";
    public static final String RESULT_CODE_ERROR_100 = "-100";
    public static final String RESULT_CODE_ERROR_101 = "-101";
    public static final String RESULT_CODE_ERROR_1000 = "-1000";
    public static final String RESULT_CODE_ERROR_1001 = "-1001";
    public static final String RESULT_CODE_ERROR_1002 = "-1002";
    public static final String RESULT_CODE_ERROR_9999 = "-9999";
    /**
     * Each message prefix ends in a space, so a detail can be appended directly after it.
     */
    public static final String MESSAGE_DECODE_FAIL = "PlainData Decode Fail. ";
    public static final String MESSAGE_EXCEPTION = "Exception. ";
    public static final String MESSAGE_NO_DATA = "No Data. ";
    public static final String MESSAGE_USER_CANCEL = "User cancel. ";
    public static final String MESSAGE_SUCCESS = "SUCCESS";

    /**
     * These arrays are public and not final. They are filled once at class initialization, so
     * every reader shares the same instances.
     */
    public static String[] commonPermissionKeys = new String[]{
            DOtpAuthNum.decodeString((Object) ""),
            com.welsarex.psf.sdsi.nativeex.network.Const.decryptString(""),
            DOtpAuthNum.decodeString((Object) "")};
    /**
     * The arrays differ only in which decoded entries they hold and in what order, from one to
     * three entries each.
     */
    public static String[] shortPermissionKeys = new String[]{
            com.welsarex.psf.sdsi.nativeex.network.Const.decryptString(""),
            DOtpAuthNum.decodeString((Object) "")};

    public static String[] extendedPermissionKeys = new String[]{
            com.welsarex.psf.sdsi.nativeex.network.Const.decryptString(""),
            DOtpAuthNum.decodeString((Object) ""),
            com.welsarex.psf.sdsi.nativeex.network.Const.decryptString("")};
    public static String[] singlePermissionKey = new String[]{
            DOtpAuthNum.decodeString((Object) "")};
    public static String[] fallbackPermissionKey = new String[]{
            com.welsarex.psf.sdsi.nativeex.network.Const.decryptString("")};

    public static final String PREF_KEY_CAMERA_FIRST = "chkCameraPerFirst";
    public static final String PREF_KEY_PHONE_FIRST = "chkPhonePerFirst";
    public static final String PREF_KEY_ALL_FIRST = "chkAllPerFirst";

    /**
     * Lists the "all" key first, then camera, then phone.
     */
    public static String[] permissionPrefKeys = {PREF_KEY_ALL_FIRST, PREF_KEY_CAMERA_FIRST, PREF_KEY_PHONE_FIRST};
    /**
     * Written as a preference value to mark that a first-time check is done.
     */
    public static final String VALUE_YES = "YES";

    public static final String EMPTY_TEXT_A = "";
    public static final String EMPTY_TEXT_B = "";
    public static final String EMPTY_TEXT_C = "";

    /**
     * 60000 ms is 60 seconds.
     */
    public static final int TIMEOUT_MS_A = 60000;
    public static final int TIMEOUT_MS_B = 60000;

    /** The permission that the phone state reads need, by Android version. */
    public static final String PERMISSIONS_API_33 = android.Manifest.permission.READ_PHONE_NUMBERS;
    /**
     * From API 30 upward READ_PHONE_NUMBERS is used; only older versions fall back to
     * READ_PHONE_STATE.
     */
    public static final String PERMISSIONS_API_30 = android.Manifest.permission.READ_PHONE_NUMBERS;
    public static final String PERMISSIONS_DEFAULT = android.Manifest.permission.READ_PHONE_STATE;
}
