package com.dalleria.mvaccine.crypto;

import org.spongycastle.crypto.BufferedBlockCipher;
import org.spongycastle.crypto.engines.SEEDEngine;
import org.spongycastle.crypto.modes.CBCBlockCipher;
import org.spongycastle.crypto.params.KeyParameter;
import org.spongycastle.crypto.params.ParametersWithIV;

// SEED in CBC mode over whole blocks; the callers pad and unpad themselves
public final class CbcCipher {
    public byte[] encrypt(byte[] data, byte[] iv, byte[] key) throws CipherException {
        return run(true, data, key, iv);
    }

    public byte[] decrypt(byte[] data, byte[] iv, byte[] key) throws CipherException {
        return run(false, data, key, iv);
    }

    private byte[] run(boolean encrypt, byte[] data, byte[] key, byte[] iv) throws CipherException {
        try {
            BufferedBlockCipher cipher = new BufferedBlockCipher(new CBCBlockCipher(new SEEDEngine()));
            cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
            byte[] out = new byte[cipher.getOutputSize(data.length)];
            int length = cipher.processBytes(data, 0, data.length, out, 0);
            length += cipher.doFinal(out, length);
            if (length == out.length) {
                return out;
            }
            byte[] result = new byte[length];
            System.arraycopy(out, 0, result, 0, length);
            return result;
        } catch (Exception e) {
            throw new CipherException(e.toString());
        }
    }
}
