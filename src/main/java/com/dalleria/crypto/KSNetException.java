package com.dalleria.crypto;

/** 소켓 연결 오류. */
public class KSNetException extends Exception {
    private static final long serialVersionUID = 1L;

    public KSNetException(String message) {
        super(message);
    }
}
