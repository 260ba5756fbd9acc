package com.dalleria.wellavik.onepass.sdk.z;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dalleria.wellavik.onepass.sdk.exception.SdkException;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 단말 RSA 키 쌍. 일반 키와 바이오 인증서용 키(bio = true)를 따로 앱 저장소에 둔다.
 */
public class KeyManager {
    private static final String PREFS = "onepass_device_key";
    private static final String ALGORITHM = "RSA";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private final Context context;
    private final String alias;
    private KeyPair keyPair;

    public KeyManager(Context context) {
        this(context, false);
    }

    public KeyManager(Context context, boolean bio) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.alias = bio ? "bio" : "device";
    }

    private synchronized KeyPair keyPair() throws Exception {
        if (keyPair != null)
            return keyPair;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String pub = prefs.getString(alias + ".pub", null);
        String pri = prefs.getString(alias + ".pri", null);
        KeyFactory factory = KeyFactory.getInstance(ALGORITHM);
        if (pub != null && pri != null) {
            keyPair = new KeyPair(factory.generatePublic(new X509EncodedKeySpec(Base64.decode(pub, Base64.NO_WRAP))),
                    factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(pri, Base64.NO_WRAP))));
            return keyPair;
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM);
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        prefs.edit().putString(alias + ".pub", Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP))
                .putString(alias + ".pri", Base64.encodeToString(keyPair.getPrivate().getEncoded(), Base64.NO_WRAP)).apply();
        return keyPair;
    }

    public PublicKey getPublicKey() throws Exception {
        return keyPair().getPublic();
    }

    /** 단말 공개키로 암호화한다. 실패하면 null. */
    public byte[] encrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keyPair().getPublic());
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /** 단말 개인키로 복호화한다. */
    public byte[] decrypt(byte[] data) throws SdkException {
        try {
            PrivateKey key = keyPair().getPrivate();
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new SdkException(e.getMessage(), 6044);
        }
    }

    /** 서버 공개키(X.509 인코딩)로 data 를 암호화한다. */
    public static byte[] seal(byte[] serverPublicKey, byte[] data) throws Exception {
        PublicKey key = KeyFactory.getInstance(ALGORITHM).generatePublic(new X509EncodedKeySpec(serverPublicKey));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
