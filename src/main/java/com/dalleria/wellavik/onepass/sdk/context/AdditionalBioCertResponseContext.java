package com.dalleria.wellavik.onepass.sdk.context;

/** 바이오 인증서 발급/갱신 결과: UAF 응답에 실어 서버로 보낸다. */
public class AdditionalBioCertResponseContext {
    private int resultCode;
    private String certificate;

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }
}
