package com.dalleria.wellavik.onepass.sdk.z;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** 16바이트 키 블록 암호 (AES-128). */
public class BlockCipher {
    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public byte[] encrypt(byte[] data, byte[] key) throws Exception {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public byte[] decrypt(byte[] data, byte[] key) throws Exception {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] run(int mode, byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, 0, 16, ALGORITHM));
        return cipher.doFinal(data);
    }
}
