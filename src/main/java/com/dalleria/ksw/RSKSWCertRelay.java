package com.dalleria.ksw;

/** 인증서 이동(릴레이) 공통 설정. */
public abstract class RSKSWCertRelay {
    public static final int RSKSWConstCRSecLevel_SHA1 = 1;
    public static final int RSKSWConstCRSecLevel_SHA256 = 2;

    /** 암호 강도 (복호화 알고리즘 선택) */
    protected int securityLevel = RSKSWConstCRSecLevel_SHA256;

    public void setSecurityLevel(int level) {
        securityLevel = level;
    }

    public int getSecurityLevel() {
        return securityLevel;
    }
}
