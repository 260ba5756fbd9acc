package com.priretec.fido.uaf.auth.common;

/** 인증기 어서션 인코딩/디코딩 오류. */
public class AuthException extends Exception {
    private static final long serialVersionUID = 1L;

    public AuthException(String message) {
        super(message);
    }
}
