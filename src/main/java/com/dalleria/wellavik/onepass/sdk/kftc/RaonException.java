package com.dalleria.wellavik.onepass.sdk.kftc;

public class RaonException extends Exception {
    private final int errorCode;

    public RaonException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
