package com.dalleria.wellavik.onepass.sdk.structs;

/** 서버 응답의 서버 정보. */
public class ServerInfo {
    public String id;
    public String name;
    public String version;
}
