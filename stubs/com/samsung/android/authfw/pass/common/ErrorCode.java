// Stand-in for the Samsung Pass SDK (a device sign-in service): result codes of its calls.
package com.samsung.android.authfw.pass.common;

public final class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int NOT_AVAILABLE = 1;

    private ErrorCode() {
    }

    public static String stringValueOf(int code) {
        return code == SUCCESS ? "SUCCESS" : code == NOT_AVAILABLE ? "NOT_AVAILABLE" : "ERROR_" + code;
    }
}
