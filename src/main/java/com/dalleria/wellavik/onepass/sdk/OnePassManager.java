package com.dalleria.wellavik.onepass.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;

import com.dalleria.wellavik.onepass.sdk.generator.IOnePassKeyPairGenerator;
import com.dalleria.wellavik.onepass.sdk.raonhttps.HttpRequester;
import com.dalleria.wellavik.onepass.sdk.session.ServerInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OnePass SDK 진입점. request 로 받은 요청을 OnePass 서버(ServerInfo)에 보내고,
 * 결과를 응답 핸들러에 what = 요청 코드, data = (resultCode, resultMsg, ...) 로 돌려준다.
 */
public class OnePassManager {
    public static final int RESULT_SUCCESS = 1200;
    public static final int RESULT_NOT_INITIALIZED = 6001;
    public static final int RESULT_INVALID_PARAMETER = 6002;
    public static final int RESULT_IN_PROGRESS = 6003;
    public static final int RESULT_NETWORK_ERROR = 6004;
    public static final int RESULT_PERMISSION_DENIED = 6023;

    static final String SDK_VERSION = "1.0.18.4";
    private static final String NIDCN_PREFS = "onepass_nidcn";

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
        final JSONObject req = new JSONObject();
        try {
            req.put("command", "bizReqCheck");
            req.put("trId", trId);
            req.put("reqCode", code);
            req.put("osKind", "1");
            req.put("sdkVersion", SDK_VERSION);
            req.put("packageNm", activity.getPackageName());
            req.put("appId", GetAppID(activity));
            req.put("deviceId", GetDeviceID(activity));
        } catch (JSONException e) {
            finish();
            return RESULT_INVALID_PARAMETER;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                runJob(req);
            }
        }, "OnePassJob").start();
        return RESULT_SUCCESS;
    }

    private void runJob(JSONObject req) {
        JSONObject res;
        try {
            res = new JSONObject(HttpRequester.post(ServerInfo.getBizUrl(), req.toString()));
        } catch (IOException | JSONException e) {
            ResponseToApp(responseKey, RESULT_NETWORK_ERROR, e.getMessage());
            return;
        }
        int resultCode = res.optInt("resultCode", RESULT_NETWORK_ERROR);
        if (resultCode != RESULT_SUCCESS) {
            Bundle bundle = toBundle(res);
            ResponseToApp(responseKey, bundle, false);
            return;
        }
        IOnePassKeyPairGenerator generator = keyPairGenerator;
        if (generator != null)
            generator.generateKeyPair();
        String techCode = res.optString("authTechCode", null);
        String nidcn = res.optString("nidcnList", null);
        if (techCode != null && nidcn != null)
            activity.getSharedPreferences(NIDCN_PREFS, Context.MODE_PRIVATE).edit().putString(techCode, nidcn).apply();
        ResponseToApp(responseKey, toBundle(res), false);
    }

    private static Bundle toBundle(JSONObject res) {
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", res.optInt("resultCode", RESULT_NETWORK_ERROR));
        bundle.putString("resultMsg", res.optString("resultMsg", null));
        Iterator<String> keys = res.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if ("resultCode".equals(key) || "resultMsg".equals(key))
                continue;
            if ("p7SignedData".equals(key) || "certificate".equals(key))
                bundle.putByteArray(key, Base64.decode(res.optString(key), Base64.NO_WRAP));
            else
                bundle.putString(key, res.optString(key));
        }
        return bundle;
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

    /** 인증 제품의 Nidcn 목록을 지운다. */
    public void deleteNidcnList(String authTechCode) {
        if (authTechCode == null)
            return;
        SharedPreferences prefs = activity.getSharedPreferences(NIDCN_PREFS, Context.MODE_PRIVATE);
        prefs.edit().remove(authTechCode).apply();
    }
}
