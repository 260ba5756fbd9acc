package com.dalleria.wellavik.onepass.sdk.context;

import android.content.Context;

import com.google.gson.Gson;

/** 간편 인증 명령. */
public class SimpleAuthContext {
    private String trId;

    public SimpleAuthContext(Context context) {
    }

    public void setTrId(String trId) {
        this.trId = trId;
    }

    /** 명령 목록(CustomCmdsContext)에 넣을 객체. */
    public Object getObject() {
        return this;
    }

    public String toJSON() {
        return new Gson().toJson(this);
    }
}
