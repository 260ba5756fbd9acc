package com.dalleria.ksw;

/**
 * KSW 라이브러리 오류. 메시지는 오류 코드 (원인이 있으면 ": 원인" 을 붙인다).
 */
public class RSKSWException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public RSKSWException(int errorCode) {
        super(Integer.toString(errorCode));
        this.errorCode = errorCode;
    }

    public RSKSWException(int errorCode, String cause) {
        super(errorCode + ": " + cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public static String decodeString(String s) {
        return s;
    }
}
