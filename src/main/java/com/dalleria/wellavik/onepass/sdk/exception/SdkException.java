package com.dalleria.wellavik.onepass.sdk.exception;

/** OnePass SDK 오류: 메시지와 결과 코드. */
public class SdkException extends Exception {
    private final int errorCode;

    public SdkException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
