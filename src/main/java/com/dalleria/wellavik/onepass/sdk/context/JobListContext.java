package com.dalleria.wellavik.onepass.sdk.context;

import com.google.gson.Gson;

/** 업무 목록 요청 (bizReqCheck). */
public class JobListContext {
    private String trId;
    private String deviceMac;
    private String isSpass;
    private String osKind;
    private String sdkVersion;
    private String packageNm;

    public void setTrId(String trId) {
        this.trId = trId;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setIsSpass(String isSpass) {
        this.isSpass = isSpass;
    }

    public void setOsKind(String osKind) {
        this.osKind = osKind;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setPackageNm(String packageNm) {
        this.packageNm = packageNm;
    }

    public String toJSON() {
        return new Gson().toJson(this);
    }
}
