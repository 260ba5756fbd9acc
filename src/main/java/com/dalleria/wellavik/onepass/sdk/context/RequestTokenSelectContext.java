package com.dalleria.wellavik.onepass.sdk.context;

import com.google.gson.Gson;

/** 토큰 조회 요청 (requestTokenSelect). */
public class RequestTokenSelectContext {
    private String svcTrId;
    private String siteId;
    private String svcId;
    private String loginId;
    private String verifyType;
    private String deviceMac;
    private String packageNms;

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

    public void setVerifyType(String verifyType) {
        this.verifyType = verifyType;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setPackageNms(String packageNms) {
        this.packageNms = packageNms;
    }

    public String toJSON() {
        return new Gson().toJson(this);
    }
}
