// Stand-in for the Samsung Pass SDK (a device sign-in service): licence result codes.
package com.samsung.android.authfw.pass.common;

public final class LicenseErrorCode {
    public static final int NOT_AVAILABLE = 1;

    private LicenseErrorCode() {
    }

    public static String stringValueOf(int code) {
        return code == NOT_AVAILABLE ? "NOT_AVAILABLE" : "LICENSE_ERROR_" + code;
    }
}
