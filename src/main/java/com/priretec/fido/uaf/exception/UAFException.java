package com.priretec.fido.uaf.exception;

/** UAF 클라이언트 오류: UAF 오류 코드. */
public class UAFException extends Exception {
    private final int errorCode;

    public UAFException(int errorCode) {
        super("UAF error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
