package com.dalleria.wellavik.onepass.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.dalleria.wellavik.onepass.sdk.generator.IOnePassKeyPairGenerator;
import com.dalleria.wellavik.onepass.sdk.session.AuthSessionStore;
import com.dalleria.wellavik.onepass.sdk.session.ServerInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * OnePass SDK 진입점. request 로 받은 요청을 요청 처리기(OnePassRequestHandler2)에 넘기고, 처리기가
 * response_key 로 보내는 결과를 응답 핸들러에 what = 요청 코드, data = (resultCode, resultMsg, ...) 로 돌려준다.
 */
public class OnePassManager {
    public static final int RESULT_SUCCESS = 1200;
    public static final int RESULT_NOT_INITIALIZED = 6001;
    public static final int RESULT_INVALID_PARAMETER = 6002;
    public static final int RESULT_IN_PROGRESS = 6003;
    public static final int RESULT_PERMISSION_DENIED = 6023;

    private static int screenOrientation = -1;
    private static boolean writeableLog = false;
    private static String deviceId = null;
    private static boolean checkSelfPermission = true;

    private static final Map<String, OnePassManager> managers = new HashMap<String, OnePassManager>();

    private final Activity activity;
    private final String responseKey = UUID.randomUUID().toString();
    private Handler responseHandler = null;
    private int progressResId = -1;
    private volatile IOnePassKeyPairGenerator keyPairGenerator = null;
    private int requestCode = 0;
    private boolean inProgress = false;

    public OnePassManager(Activity activity) {
        this.activity = activity;
    }

    public static void SetScreenOrientation(int orientation) {
        screenOrientation = orientation;
    }

    public static int GetScreenOrientation() {
        return screenOrientation;
    }

    public static void SetWriteableLog(boolean writeable) {
        writeableLog = writeable;
        ServerInfo.setDebug(writeable);
    }

    public static void SetDeivceId(String id) {
        deviceId = id;
    }

    public static void SetCheckSelfPermission(boolean check) {
        checkSelfPermission = check;
        ServerInfo.setPermissionCheckEnabled(check);
    }

    public static String GetAppID(Context context) {
        return context.getPackageName();
    }

    public static String GetDeviceID(Context context) {
        if (deviceId != null && deviceId.length() > 0)
            return deviceId;
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void setResponseHandler(Handler handler) {
        this.responseHandler = handler;
    }

    /** @param url OnePass 서버 주소 (시스템 속성 onepass.server.url 이 우선) */
    public void setInitInfo(String url, String bizUrl, String signUrl) {
        ServerInfo.setBaseUrl(url);
        if (signUrl != null)
            ServerInfo.setTopsUrl(signUrl);
    }

    public void setProgressResID(int resId) {
        this.progressResId = resId;
    }

    public void setKeyPairGenerator(IOnePassKeyPairGenerator generator) {
        this.keyPairGenerator = generator;
    }

    /**
     * 요청을 시작한다.
     * @return 1200 접수, 그 밖의 값은 오류 코드 (응답 핸들러는 불리지 않는다)
     */
    public int request(String trId, int code) {
        if (responseHandler == null || ServerInfo.getBizUrl() == null)
            return RESULT_NOT_INITIALIZED;
        if (trId == null || trId.length() == 0 || code <= 0)
            return RESULT_INVALID_PARAMETER;
        if (checkSelfPermission && activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            return RESULT_PERMISSION_DENIED;
        synchronized (managers) {
            if (inProgress)
                return RESULT_IN_PROGRESS;
            inProgress = true;
            requestCode = code;
            managers.put(responseKey, this);
        }
        AuthSessionStore.setTrId(trId);
        AuthSessionStore.setAppContext(activity);
        OnePassRequestHandler2 handler = new OnePassRequestHandler2();
        handler.setKeyPairGenerator(keyPairGenerator);
        handler.start(new Intent().putExtra("response_key", responseKey).putExtra("type_loading", code), activity);
        return RESULT_SUCCESS;
    }

    /** 요청 처리기가 오류 결과를 앱에 전달한다. */
    public static void ResponseToApp(String key, int resultCode, String resultMsg) {
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", resultCode);
        bundle.putString("resultMsg", resultMsg);
        ResponseToApp(key, bundle, false);
    }

    /** 요청 처리기가 결과 번들을 앱에 전달한다. keep 이 true 이면 요청은 계속 진행 중으로 남는다. */
    public static void ResponseToApp(String key, Bundle bundle, boolean keep) {
        OnePassManager manager;
        synchronized (managers) {
            manager = keep ? managers.get(key) : managers.remove(key);
            if (manager == null)
                return;
            if (!keep)
                manager.inProgress = false;
        }
        Handler handler = manager.responseHandler;
        if (handler != null) {
            Message msg = Message.obtain(handler, manager.requestCode);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    private void finish() {
        synchronized (managers) {
            managers.remove(responseKey);
            inProgress = false;
        }
    }

    /** 진행 중인 요청을 놓고 더 이상 응답하지 않는다. */
    public void release() {
        finish();
        responseHandler = null;
        keyPairGenerator = null;
    }

    /** 인증 제품의 Nidcn 목록을 지운다: 요청 처리기는 그런 목록을 두지 않으므로 지울 것이 없다. */
    public void deleteNidcnList(String authTechCode) {
    }
}
