package com.dalleria.wellavik.onepass.sdk.context;

/** 바이오 인증서 폐기 명령. */
public class RevokeCertContext {

    /** 명령 목록(CustomCmdsContext)에 넣을 객체. */
    public Object getObject() {
        return this;
    }
}
