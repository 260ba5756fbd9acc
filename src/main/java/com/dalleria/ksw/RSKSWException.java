package com.dalleria.ksw;

/**
 * KSW 라이브러리 오류. 메시지는 오류 코드 (원인이 있으면 ": 원인" 을 붙인다).
 */
public class RSKSWException extends Exception {
    private static final long serialVersionUID = 1L;

    public final int errorCode;

    public RSKSWException(int errorCode) {
        super(Integer.toString(errorCode));
        this.errorCode = errorCode;
    }

    /** 오류 코드를 문자열로 받는다 (숫자가 아니면 -8002). */
    public RSKSWException(String errorCode) {
        this(parse(errorCode));
    }

    private static int parse(String code) {
        try {
            return Integer.parseInt(code.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return -8002;
        }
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
