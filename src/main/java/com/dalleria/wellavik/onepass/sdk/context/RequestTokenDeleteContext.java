package com.dalleria.wellavik.onepass.sdk.context;

import com.google.gson.Gson;

/** 토큰 삭제 요청 (deleteTokens). */
public class RequestTokenDeleteContext {
    private String siteId;
    private String svcId;
    private String loginId;
    private String verifyType;
    private String deviceMac;
    private String tokenSN;
    private String packageNm;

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

    public void setTokenSN(String tokenSN) {
        this.tokenSN = tokenSN;
    }

    public void setPackageNm(String packageNm) {
        this.packageNm = packageNm;
    }

    public String toJSON() {
        return new Gson().toJson(this);
    }
}
