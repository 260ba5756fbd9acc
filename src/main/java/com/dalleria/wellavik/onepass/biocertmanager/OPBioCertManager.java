package com.dalleria.wellavik.onepass.biocertmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.dalleria.wellavik.onepass.sdk.exception.SdkException;
import com.dalleria.wellavik.onepass.sdk.raonhttps.HttpRequester;
import com.dalleria.wellavik.onepass.sdk.raonhttps.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

/** 바이오 인증서 발급/갱신에 쓸 인증기관 정보와 새 키 쌍, 갱신 전 인증서 정보를 둔다. */
public class OPBioCertManager {
    private static OPBioCertManager instance;

    private final Context context;
    private String caCode;
    private String caAddress;
    private String refNum;
    private String authCode;
    private KeyPair keyPair;
    private byte[] oldTokenData;
    private byte[] oldCertificate;
    private byte[] oldEncPrivateKey;
    private String oldTokenKey;

    private OPBioCertManager(Context context) {
        this.context = context;
    }

    public static synchronized OPBioCertManager getInstance(Context context) {
        if (instance == null)
            instance = new OPBioCertManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return instance;
    }

    public void setCaCode(String caCode) {
        this.caCode = caCode;
    }

    public void setCaAddress(String caAddress) {
        this.caAddress = caAddress;
    }

    public void setRefNum(String refNum) {
        this.refNum = refNum;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    /** 인증서에 쓸 새 RSA 키 쌍을 만든다. */
    public void generateKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keyPair = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            keyPair = null;
        }
    }

    /** 새 공개키(SubjectPublicKeyInfo)의 base64, 키가 없으면 null. */
    public String getPubkeyInfoB64() {
        return keyPair == null ? null : Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    public void setOldTokenData(byte[] data) {
        this.oldTokenData = data;
    }

    public void setOldCertificate(byte[] certificate) {
        this.oldCertificate = certificate;
    }

    public void setOldEncPricateKey(byte[] key) {
        this.oldEncPrivateKey = key;
    }

    public void setOldTokenKey(String key) {
        this.oldTokenKey = key;
    }

    public static synchronized void Release() {
        instance = null;
    }

    /** 인증기관(caAddress)에 새 키로 바이오 인증서를 발급받아 handler 에 what = requestCode 로 알린다. */
    public void issue(String recordId, Handler handler, int requestCode) throws SdkException {
        request("issueCert", recordId, handler, requestCode);
    }

    /** 갱신 전 인증서와 새 키로 바이오 인증서를 갱신받아 handler 에 what = requestCode 로 알린다. */
    public void update(String recordId, Handler handler, int requestCode) throws SdkException {
        request("updateCert", recordId, handler, requestCode);
    }

    private void request(String command, String recordId, final Handler handler, final int requestCode) throws SdkException {
        if (caAddress == null || caAddress.isEmpty() || recordId == null)
            throw new SdkException("no CA address or record", 6039);
        generateKeyPair();
        JSONObject req = new JSONObject();
        try {
            req.put("command", command);
            req.put("caCode", caCode);
            req.put("refNum", refNum);
            req.put("authCode", authCode);
            req.put("recordId", recordId);
            req.put("publicKey", getPubkeyInfoB64());
            if (oldCertificate != null)
                req.put("oldCertificate", Base64.encodeToString(oldCertificate, Base64.NO_WRAP));
        } catch (JSONException e) {
            answer(handler, requestCode, 6020, e.getMessage(), null);
            return;
        }
        HttpRequester.send(context, caAddress, requestCode, req.toString(), new RequestCallback() {
            @Override
            public void onResponse(int type, String response) {
                try {
                    JSONObject res = new JSONObject(response);
                    answer(handler, requestCode, res.getInt("resultCode"), res.optString("resultMsg", null), res.optString("certificate", null));
                } catch (JSONException e) {
                    answer(handler, requestCode, 6020, e.getMessage(), null);
                }
            }

            @Override
            public void onError(int type, int errorCode, String message) {
                answer(handler, requestCode, errorCode, message, null);
            }
        });
    }

    private static void answer(Handler handler, int requestCode, int result, String message, String certificate) {
        Message msg = handler.obtainMessage(requestCode);
        Bundle data = new Bundle();
        data.putInt("RESULT", result);
        data.putString("MESSAGE", message);
        data.putString("certificate", certificate);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
