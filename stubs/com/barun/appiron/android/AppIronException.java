// Stand-in for the AppIron app-integrity service's error (com.barun.appiron.android).
package com.barun.appiron.android;

public class AppIronException extends Exception {
    private final long errorCode;
    private final String errorMessage;

    public AppIronException(long errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public long getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
