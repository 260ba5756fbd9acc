// Stand-in for the inzisoft camera OCR engine (com.inzisoft.mobile): encrypts data in memory with AES under a key made for this run.
package com.inzisoft.mobile.data;

import android.content.Context;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoManager {
    private byte[] key = new byte[32];

    private CryptoManager() {
        new SecureRandom().nextBytes(key);
    }

    public static CryptoManager newInstance(Context context) {
        return new CryptoManager();
    }

    /** AES-256/CBC; the IV leads the output. null when the key was destroyed. */
    public byte[] getEncryptMem(byte[] data) {
        if (key == null || data == null) return null;
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] body = c.doFinal(data);
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    public void destroy() {
        key = null;
    }
}
