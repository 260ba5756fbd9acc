package com.dalleria.wellavik.onepass.sdk.structs;

/** 서버가 알려 준 인증기 항목. */
public class AuthenticatorItem {
    public String id;
    public String type;
    public String extra;
    public String description;
    public String url;
}
