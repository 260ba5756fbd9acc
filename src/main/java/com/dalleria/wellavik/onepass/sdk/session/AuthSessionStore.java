package com.dalleria.wellavik.onepass.sdk.session;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.dalleria.oms.asm.context.AdditionalInfoContext;
import com.dalleria.wellavik.onepass.sdk.OnePassManager;
import com.dalleria.wellavik.onepass.sdk.structs.AuthenticatorList;

/** 진행 중인 OnePass 요청의 정보: 거래 아이디, 앱이 넘긴 값, 단말 정보. */
public final class AuthSessionStore {
    private static Context context;
    private static String trId;
    private static Bundle bundle = new Bundle();
    private static AuthenticatorList authenticatorList;
    private static String authRequest;
    private static AdditionalInfoContext additionalInfo;

    private AuthSessionStore() {
    }

    /** 진행 중인 인증의 부가 정보 (명령 챌린지, 거래, 인증서 정보); ASM 으로 넘어간다. */
    public static void setContext(AdditionalInfoContext info) {
        additionalInfo = info;
    }

    public static void setAppContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
        authenticatorList = context == null ? null : new AuthenticatorList(context);
    }

    public static AuthenticatorList getAuthenticatorList() {
        return authenticatorList;
    }

    /** 알림 창 제목: 앱 이름. */
    public static String getTitle(Context ctx) {
        return ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();
    }

    /** 인증기를 고르면 바로 보낼지 (앱이 넘긴 autoSubmit). */
    public static boolean isAutoSubmit() {
        return bundle.getBoolean("autoSubmit", false);
    }

    public static String getTrId() {
        return trId;
    }

    public static void setTrId(String id) {
        trId = id;
    }

    public static Bundle getBundle() {
        return bundle;
    }

    public static void setBundle(Bundle data) {
        bundle = data == null ? new Bundle() : data;
    }

    public static String getServiceUserId() {
        return bundle.getString("serviceUserId");
    }

    public static String getServiceEventId() {
        return bundle.getString("serviceEventId");
    }

    /** 진행 중인 UAF 인증 요청의 헤더 (서버 데이터). */
    public static void setAuthRequest(String header) {
        authRequest = header;
    }

    public static String getPushId() {
        return bundle.getString("pushId");
    }

    public static String getRefNum() {
        return bundle.getString("refNum");
    }

    public static String getAuthCode() {
        return bundle.getString("authCode");
    }

    public static String getPackageNm() {
        return context == null ? null : context.getPackageName();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersion() {
        if (context == null)
            return null;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getDeviceId(Context ctx) {
        return OnePassManager.GetDeviceID(ctx);
    }
}
