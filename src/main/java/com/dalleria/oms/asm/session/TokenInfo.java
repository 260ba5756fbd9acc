package com.dalleria.oms.asm.session;

/** tokeninfotbl 의 한 행: 인증기별 ASM 토큰과 사용자 확인 토큰. */
public class TokenInfo {
    private String aaid;
    private byte[] asmToken;
    private byte[] uvToken;

    public String getAaid() { return aaid; }
    public void setAaid(String aaid) { this.aaid = aaid; }
    public byte[] getAsmToken() { return asmToken; }
    public void setAsmToken(byte[] asmToken) { this.asmToken = asmToken; }
    public byte[] getUvToken() { return uvToken; }
    public void setUvToken(byte[] uvToken) { this.uvToken = uvToken; }
}
