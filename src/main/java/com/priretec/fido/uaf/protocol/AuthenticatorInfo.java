package com.priretec.fido.uaf.protocol;

/** ASM 이 알려 준 인증기 하나 (AAID 와 표시 이름). */
public class AuthenticatorInfo {
    private String aaid;
    private String displayName;

    public AuthenticatorInfo(String aaid, String displayName) {
        this.aaid = aaid;
        this.displayName = displayName;
    }

    public String getAaid() {
        return aaid;
    }

    public String getDisplayName() {
        return displayName;
    }
}
