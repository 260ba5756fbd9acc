package org.alvivik.mobile.authenticator;

import app.auth.AuthError;
import app.auth.DeviceHashHelper;

public class AuthenticatorConstants {

    public static final int LAUNCH_MODE_INIT = 0;
    public static final int LAUNCH_MODE_REG = 1;
    public static final int LAUNCH_MODE_REG_FORCE = 2;
    public static final int LAUNCH_MODE_AUTH = 3;
    public static final int LAUNCH_MODE_AUTH_REG = 4;
    public static final int LAUNCH_MODE_DEREG = 5;
    public static final int LAUNCH_MODE_DEREG_FORCE = 6;
    public static final int LAUNCH_MODE_GET_PATTERN = 7;

    public static final int EVENT_PATTERN_REG_REDRAW = 1;
    public static final int EVENT_PATTERN_FAIL_NODE_LACK = 2;
    public static final int EVENT_PATTERN_REG_AGAIN = 3;
    public static final int EVENT_PATTERN_AUTH_DISCORD = 4;
    public static final int EVENT_PATTERN_SUCCESS = 5;
    public static final int EVENT_PATTERN_FAIL = 6;

    public static final String PREF_PATTERN_FIDO_TOKEN = DeviceHashHelper.decode("");
    public static final String PREF_PATTERN_FIDO_KEY = AuthError.decode("");
    public static final String PREF_PATTERN_FIDO_TOKEN_VER2 = DeviceHashHelper.decode("");
    public static final String PREF_PATTERN_FIDO_DVC_TOKEN = AuthError.decode("");

    public static final String PREF_PATTERN_DOTP_KEY = DeviceHashHelper.decode("");
    public static final String PREF_PATTERN_DOTP_TOKEN = AuthError.decode("");
    public static final String PREF_PATTERN_DOTP_DVC_TOKEN = DeviceHashHelper.decode("");

    public static final String PARAM_LAUNCH_MODE = AuthError.decode("");
    public static final String PARAM_FRAGMENT_RES_ID = DeviceHashHelper.decode("");
    public static final String PARAM_ORGAN_CODE = AuthError.decode("");
    public static final String PARAM_SVC_CODE = DeviceHashHelper.decode("");
    public static final String PARAM_AUTHKEY_SALT = AuthError.decode("");
    public static final String PARAM_TRY_COUNT = DeviceHashHelper.decode("");
    public static final String PARAM_PTTN_STRING = AuthError.decode("");
    public static final String PARAM_PTTN_TITLE = DeviceHashHelper.decode("");
    public static final String PARAM_USE_MODE = AuthError.decode("");
    public static final String USE_MODE_DOTP = DeviceHashHelper.decode("");
    public static final String USE_MODE_BIO = AuthError.decode("");
    public static final String USE_MODE_OPEN = DeviceHashHelper.decode("");

    public static final String PARAM_LOCK_EXPIRED = AuthError.decode("");
    public static final String AUTHENTICATOR_RESULT_CODE_SUCCESS = DeviceHashHelper
        .decode("");
    public static final String AUTHENTICATOR_RESULT_CODE_CANCEL = AuthError.decode("");
    public static final String AUTHENTICATOR_RESULT_CODE_LOCK = DeviceHashHelper
        .decode("");
    public static final String AUTHENTICATOR_RESULT_CODE_FAIL = AuthError.decode("");
    public static final String AUTHENTICATOR_RESULT_CODE_NEED_REG = DeviceHashHelper.decode("");
    public static final String AUTHENTICATOR_RESULT_CODE_UNKNOWN = AuthError.decode("");
    public static final String AUTHENTICATOR_RETURN_AUTH_TOKEN = DeviceHashHelper.decode("");
    public static final String AUTHENTICATOR_RETURN_RESULT_CODE = AuthError.decode("");
    public static final String AUTHENTICATOR_RETURN_ERROR_MESSAGE = DeviceHashHelper.decode("");
}
