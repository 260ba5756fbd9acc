package com.dalleria.wellavik.onepass.sdk.context;

/** 바이오 토큰 저장 명령. */
public class BioTokenSaveContext {
    private String secureChannelVersion;
    private String tokenSN;
    private String devicePuk;
    private String secureToken;
    private String packageNm;

    public void setSecureChannelVersion(String secureChannelVersion) {
        this.secureChannelVersion = secureChannelVersion;
    }

    public void setTokenSN(String tokenSN) {
        this.tokenSN = tokenSN;
    }

    public void setDevicePuk(String devicePuk) {
        this.devicePuk = devicePuk;
    }

    public void setSecureToken(String secureToken) {
        this.secureToken = secureToken;
    }

    public void setPackageNm(String packageNm) {
        this.packageNm = packageNm;
    }

    /** 명령 목록(CustomCmdsContext)에 넣을 객체. */
    public Object getObject() {
        return this;
    }
}
