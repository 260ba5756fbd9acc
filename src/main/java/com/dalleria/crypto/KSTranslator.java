package com.dalleria.crypto;

/** 메시지 언어 설정. */
public enum KSTranslator {
    KOREAN("인증서 이동 오류"),
    ENGLISH("Certificate relay error");

    private final String icrpError;

    KSTranslator(String icrpError) {
        this.icrpError = icrpError;
    }

    /** ICRP 오류 코드의 메시지 */
    public String TranslateICRPErrorMessage(String errorCode) {
        return icrpError + " (" + errorCode + ")";
    }
}
