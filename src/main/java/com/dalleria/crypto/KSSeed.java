/*
 * Offers one-shot encrypt and decrypt calls that pass data, IV and key to KSCrypto. It also offers
 * init, update and final calls that go to native seed_* routines on KSNative.getInstance(). The
 * class has no instance fields, so whatever links an Init call to later Update and Final calls is
 * held behind that object. Checked arguments that are null or empty raise RSKSWException, all with
 * one shared code.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

public final class KSSeed {

    public static final short SEED_BLOCK_SIZE =
            16;

    /**
     * Key and iv must both be non-empty; the native init gets the same final argument, 4, as in
     * CBCEncryptInit.
     */
    public int CBCDecryptInit(byte[] key, byte[] iv)
            throws RSKSWException {
        if ((key == null) || (key.length == 0)) {
            throw new RSKSWException(-8002);
        }
        if ((iv == null) || (iv.length == 0)) {
            throw new RSKSWException(-8002);
        }
        return KSNative.getInstance().seed_decrypt_init(key, iv, 4);
    }

    /**
     * Only inputBuf is checked; outputBuf and inLen go to the native call as given, and its int
     * result is returned unchanged.
     */
    public int CBCEncryptUpdate(byte[] outputBuf, byte[] inputBuf, int inLen)
            throws RSKSWException {
        if ((inputBuf == null) || (inputBuf.length == 0)) {
            throw new RSKSWException(-8002);
        }
        return KSNative.getInstance().seed_encrypt_update(outputBuf, inputBuf, inLen);
    }

    public byte[] CBCEncrypt(byte[] data, byte[] key, byte[] iv)
            throws RSKSWException {
        if ((data == null) || (data.length == 0)) {
            throw new RSKSWException(-8002);
        }
        if ((key == null) || (key.length == 0)) {
            throw new RSKSWException(-8002);
        }
        if ((iv == null) || (iv.length == 0)) {
            throw new RSKSWException(-8002);
        }

        // The KSCrypto call takes iv before key, the reverse of this method's parameter order.
        return KSCrypto.symEncrypt(data, iv, key, 2, 2, 1);
    }

    public int CBCEncryptInit(byte[] key, byte[] iv)
            throws RSKSWException {
        if ((key == null) || (key.length == 0)) {
            throw new RSKSWException(-8002);
        }
        if ((iv == null) || (iv.length == 0)) {
            throw new RSKSWException(-8002);
        }
        return KSNative.getInstance().seed_encrypt_init(key, iv, 4);
    }

    public byte[] CBCDecrypt(byte[] data, byte[] key, byte[] iv)
            throws RSKSWException {
        if ((data == null) || (data.length == 0)) {
            throw new RSKSWException(-8002);
        }
        if (key == null || key.length == 0) {
            throw new RSKSWException(-8002);
        }
        if (iv == null || iv.length == 0) {
            throw new RSKSWException(-8002);
        }

        return KSCrypto.symDecrypt(data, iv, key, 2, 2, 1);
    }

    public byte[] CBCEncryptPKCS(byte[] data, byte[] key, byte[] iv)
            throws RSKSWException {
        if ((data == null) || (data.length == 0)) {
            throw new RSKSWException(-8002);
        }
        if ((key == null) || (key.length == 0)) {
            throw new RSKSWException(-8002);
        }
        if ((iv == null) || (iv.length == 0)) {
            throw new RSKSWException(-8002);
        }

        // Differs from CBCEncrypt only in the last KSCrypto argument, 4 instead of 1.
        // CBCDecryptPKCS mirrors this, so data must be decrypted with the method that matches the
        // one used to encrypt it.
        return KSCrypto.symEncrypt(data, iv, key, 2, 2, 4);
    }

    public byte[] CBCDecryptPKCS(byte[] data, byte[] key, byte[] iv)
            throws RSKSWException {
        if ((data == null) || (data.length == 0)) {
            throw new RSKSWException(-8002);
        }
        if (key == null || key.length == 0) {
            throw new RSKSWException(-8002);
        }
        if (iv == null || iv.length == 0) {
            throw new RSKSWException(-8002);
        }

        return KSCrypto.symDecrypt(data, iv, key, 2, 2, 4);
    }

    /**
     * Does no checks and returns the native result directly.
     */
    public int CBCDecryptFinal() {
        return KSNative.getInstance().seed_decrypt_final();
    }

    public int CBCEncryptFinal(byte[] outputBuf) {
        return KSNative.getInstance().seed_encrypt_final(outputBuf);
    }

    public int CBCDecryptUpdate(byte[] outputBuf, byte[] inputBuf, int inLen)
            throws RSKSWException {
        if ((inputBuf == null) || (inputBuf.length == 0)) {
            throw new RSKSWException(-8002);
        }
        return KSNative.getInstance().seed_decrypt_update(outputBuf, inputBuf, inLen);
    }

    /**
     * Runs from the last character back, XORing it with 0x51, the one before it with 0x73, and so
     * on in turn. A 3-character input uses 0x51, 0x73 and 0x51 at indexes 2, 1 and 0. Applying it
     * twice restores the input, and an empty string returns empty.
     */
    public static String xorPairs(String str) {
        int len = str.length();

        char[] c = new char[len];
        len--;
        // walk from the end, alternating the two xor keys
        while (len >= 0) {
            // The check after the first key stops an odd-length string once index 0 is done,
            // before the second key would read index -1.
            c[len] = (char) (str.charAt(len--) ^ 0x51);
            if (len < 0) {
                return new String(c);
            }

            c[len] = (char) (str.charAt(len--) ^ 0x73);
        }


        return new String(c);
    }

    /**
     * Returns its argument unchanged.
     */
    public static String decryptString(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }
}
