package com.dalleria.wellavik.onepass.sdk.structs;

/** 서버가 내어 준 토큰 (아이디와 값). */
public class TokenInfo {
    private String tokenId;
    private String tokenValue;

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getTokenValue() {
        return tokenValue;
    }

    public void setTokenValue(String tokenValue) {
        this.tokenValue = tokenValue;
    }
}
