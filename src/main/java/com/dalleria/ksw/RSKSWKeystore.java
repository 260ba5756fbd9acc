package com.dalleria.ksw;

import android.content.Context;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/** Android Keystore 의 AES 키(키 ID 별)로 암복호화한다. */
public abstract class RSKSWKeystore {
    private static final String PROVIDER = "AndroidKeyStore";
    private static final String TRANSFORMATION = "AES/CBC/PKCS7Padding";

    Context context;
    /** 마지막 암호화에 쓴 암호기 (getIV 로 IV 를 준다). 암호화 전에는 null. */
    Cipher ivSource = null;

    private static SecretKey key(String keyId) throws Exception {
        KeyStore ks = KeyStore.getInstance(PROVIDER);
        ks.load(null);
        if (ks.containsAlias(keyId))
            return (SecretKey) ks.getKey(keyId, null);
        KeyGenerator gen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, PROVIDER);
        gen.init(new KeyGenParameterSpec.Builder(keyId, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setRandomizedEncryptionRequired(false)
                .build());
        return gen.generateKey();
    }

    /** iv 가 16바이트이면 그 IV 로, 아니면 키스토어가 정한 IV 로 암호화한다. */
    byte[] encrypt(String keyId, byte[] iv, byte[] data) throws RSKSWException {
        try {
            Cipher c = Cipher.getInstance(TRANSFORMATION);
            if (iv != null && iv.length == 16)
                c.init(Cipher.ENCRYPT_MODE, key(keyId), new IvParameterSpec(iv));
            else
                c.init(Cipher.ENCRYPT_MODE, key(keyId));
            byte[] out = c.doFinal(data);
            ivSource = c;
            return out;
        } catch (Exception e) {
            throw new RSKSWException(-8071, e.getMessage());
        }
    }

    /** 복호화한다. 실패하면 null. */
    byte[] decrypt(String keyId, byte[] iv, byte[] data) {
        try {
            Cipher c = Cipher.getInstance(TRANSFORMATION);
            c.init(Cipher.DECRYPT_MODE, key(keyId), new IvParameterSpec(iv));
            return c.doFinal(data);
        } catch (Exception e) {
            RSKSWLog.printStackTrace(e);
            return null;
        }
    }

    /** 단말 식별값 (ANDROID_ID 와 패키지 이름의 MD5, 16바이트) */
    static byte[] generateDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(String.valueOf(id).getBytes());
            return md.digest(context.getPackageName().getBytes());
        } catch (Exception e) {
            return new byte[16];
        }
    }
}
