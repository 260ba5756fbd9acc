package com.dalleria.wellavik.onepass.biocertmanager;

import android.content.Context;
import android.util.Base64;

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
}
