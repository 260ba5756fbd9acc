package com.dalleria.wellavik.onepass.sdk.context;

import com.google.gson.Gson;

/** 서비스 등록 요청 (requestServiceRegist). */
public class RequestRegContext {
    private String svcTrId;
    private String siteId;
    private String svcId;
    private String loginId;
    private String tranData;
    private String verifyType;
    private String kftcVerifyType;
    private String kftcIdentifyType;
    private String appId;
    private String deviceId;

    public void setSvcTrId(String svcTrId) {
        this.svcTrId = svcTrId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setSvcId(String svcId) {
        this.svcId = svcId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setTranData(String tranData) {
        this.tranData = tranData;
    }

    public void setVerifyType(String verifyType) {
        this.verifyType = verifyType;
    }

    public void setKftcVerifyType(String kftcVerifyType) {
        this.kftcVerifyType = kftcVerifyType;
    }

    public void setKftcIdentifyType(String kftcIdentifyType) {
        this.kftcIdentifyType = kftcIdentifyType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String toJSON() {
        return new Gson().toJson(this);
    }
}
