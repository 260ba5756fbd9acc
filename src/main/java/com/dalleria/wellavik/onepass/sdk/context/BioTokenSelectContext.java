package com.dalleria.wellavik.onepass.sdk.context;

/** 바이오 토큰 조회 명령. */
public class BioTokenSelectContext {
    private String secureChannelVersion;
    private String tokenSN;
    private String packageNm;
    private String nonce;

    public void setSecureChannelVersion(String secureChannelVersion) {
        this.secureChannelVersion = secureChannelVersion;
    }

    public void setTokenSN(String tokenSN) {
        this.tokenSN = tokenSN;
    }

    public void setPackageNm(String packageNm) {
        this.packageNm = packageNm;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    /** 명령 목록(CustomCmdsContext)에 넣을 객체. */
    public Object getObject() {
        return this;
    }
}
