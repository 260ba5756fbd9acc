package com.quarira.transkey.cmvp;

import android.content.Context;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// The keypad's crypto module: random data and block encryption (mode 2 = CBC, zero IV, no padding)
public class TransKeyCMVP {
    private final SecureRandom random = new SecureRandom();
    private String modulePath;

    public String getModulePath(Context context) {
        return context.getApplicationInfo().nativeLibraryDir;
    }

    public int InitModule(String path) {
        modulePath = path;
        return 1;
    }

    public byte[] getRandom(int length) {
        byte[] out = new byte[length];
        random.nextBytes(out);
        return out;
    }

    public byte[] GenerateSeedKey() {
        return getRandom(16);
    }

    public byte[] encryptData(byte[] data, int length, int mode, byte[] key, int blockSize) {
        return run(Cipher.ENCRYPT_MODE, data, length, mode, key, blockSize);
    }

    public byte[] decryptData(byte[] data, int length, int mode, byte[] key, int blockSize) {
        return run(Cipher.DECRYPT_MODE, data, length, mode, key, blockSize);
    }

    private byte[] run(int op, byte[] data, int length, int mode, byte[] key, int blockSize) {
        try {
            Cipher cipher = Cipher.getInstance(mode == 2 ? "AES/CBC/NoPadding" : "AES/ECB/NoPadding");
            SecretKeySpec spec = new SecretKeySpec(key, 0, Math.min(key.length, 16), "AES");
            if (mode == 2) {
                cipher.init(op, spec, new IvParameterSpec(new byte[blockSize]));
            } else {
                cipher.init(op, spec);
            }
            return cipher.doFinal(data, 0, length);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
