package com.dalleria.crypto;

import android.content.Context;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import java.security.SecureRandom;

/** 메모리에 잠시 두는 값을 이 인스턴스만의 임의 AES 키로 감싼다. */
public final class KSW_EncDecCrypto {
    private static final int IV_LENGTH = 12;
    private final SecretKey key;
    private final SecureRandom random = new SecureRandom();

    public KSW_EncDecCrypto(Context context) {
        try {
            KeyGenerator gen = KeyGenerator.getInstance("AES");
            gen.init(128);
            key = gen.generateKey();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** IV || AES-GCM 암호문 */
    public byte[] simpleEnc(byte[] data) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] enc = c.doFinal(data);
            byte[] out = new byte[IV_LENGTH + enc.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(enc, 0, out, IV_LENGTH, enc.length);
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] simpleDec(byte[] data) {
        try {
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, IV_LENGTH));
            return c.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
