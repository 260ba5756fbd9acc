package com.dalleria.wellavik.onepass.sdk.context;

import android.content.Context;
import android.os.Build;

import com.dalleria.wellavik.onepass.sdk.session.AuthSessionStore;

/** 단말 정보 등록 명령. */
public class DeviceInfoUpdateContext {
    private String pushId;
    private String deviceModel;
    private String osVersion;
    private String appVersion;
    private String deviceId;

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    /** 단말 정보(모델, OS, 앱 버전, 단말 아이디)를 채운다. */
    public void init(Context context) {
        deviceModel = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        appVersion = AuthSessionStore.getAppVersion();
        deviceId = AuthSessionStore.getDeviceId(context);
    }

    /** 명령 목록(CustomCmdsContext)에 넣을 객체. */
    public Object getObject() {
        return this;
    }
}
