package com.dalleria.wellavik.onepass.sdk.context;

import com.google.gson.Gson;

/** 토큰 상태 확인 요청 (checkTokenStatus). */
public class RequestTokenStatusContext {
    private String siteId;
    private String svcId;
    private String loginId;
    private String deviceId;
    private String tokenSN;

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setSvcId(String svcId) {
        this.svcId = svcId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setTokenSN(String tokenSN) {
        this.tokenSN = tokenSN;
    }

    public String toJSON() {
        return new Gson().toJson(this);
    }
}
