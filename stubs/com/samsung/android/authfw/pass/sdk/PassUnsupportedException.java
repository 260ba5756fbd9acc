// Stand-in for the Samsung Pass SDK (a device sign-in service): Samsung Pass is not usable here.
package com.samsung.android.authfw.pass.sdk;

public class PassUnsupportedException extends Exception {
    public static final int VENDOR_NOT_SUPPORTED = 0;
    public static final int DEVICE_NOT_SUPPORTED = 1;

    private final int errorType;

    public PassUnsupportedException(int errorType, String message) {
        super(message);
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
