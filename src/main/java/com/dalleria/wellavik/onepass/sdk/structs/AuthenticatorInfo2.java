package com.dalleria.wellavik.onepass.sdk.structs;

/** 서버 응답의 인증기 정보. */
public class AuthenticatorInfo2 {
    public String name;
    public String description;
    public String version;
}
