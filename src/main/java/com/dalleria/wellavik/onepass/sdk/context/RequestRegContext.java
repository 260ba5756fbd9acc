package com.dalleria.wellavik.onepass.sdk.context;

/** 서비스 등록 요청 (requestServiceRegist): the release request's fields and the KFTC verify/identify types. */
public class RequestRegContext extends RequestDregContext {
    private String kftcVerifyType;
    private String kftcIdentifyType;

    public void setKftcVerifyType(String kftcVerifyType) {
        this.kftcVerifyType = kftcVerifyType;
    }

    public void setKftcIdentifyType(String kftcIdentifyType) {
        this.kftcIdentifyType = kftcIdentifyType;
    }
}
