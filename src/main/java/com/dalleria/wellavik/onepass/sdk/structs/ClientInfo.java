package com.dalleria.wellavik.onepass.sdk.structs;

/** 서버 응답의 클라이언트(서비스) 정보. */
public class ClientInfo {
    public String id;
    public String name;
    public String version;
}
