package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

import org.spongycastle.jce.provider.BouncyCastleProvider;

import java.security.MessageDigest;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 해시와 대칭키 암복호화.
 * hash 알고리즘: 2 = SHA-1. 대칭키 알고리즘: 2 = SEED, 모드: 2 = CBC, 패딩: 1 = 없음, 4 = PKCS#5.
 */
final class KSCrypto {
    private static final Provider PROVIDER = new BouncyCastleProvider();

    private KSCrypto() {
    }

    static byte[] hash(byte[] data, int alg) throws RSKSWException {
        if (data == null || alg != 2)
            throw new RSKSWException(-8002);
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (Exception e) {
            throw new RSKSWException(-8002, e.getMessage());
        }
    }

    /** 공개키(SubjectPublicKeyInfo DER)로 RSA 암호화. mode 1 = PKCS#1 v1.5, 그 밖 = OAEP. */
    static byte[] encode(byte[] data, byte[] publicKeyDer, int mode) throws RSKSWException {
        try {
            java.security.PublicKey key = java.security.KeyFactory.getInstance("RSA")
                    .generatePublic(new java.security.spec.X509EncodedKeySpec(publicKeyDer));
            Cipher c = Cipher.getInstance(mode == 1 ? "RSA/ECB/PKCS1Padding" : "RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            c.init(Cipher.ENCRYPT_MODE, key);
            return c.doFinal(data);
        } catch (Exception e) {
            throw new RSKSWException(-8002, e.getMessage());
        }
    }

    static byte[] symEncrypt(byte[] data, byte[] iv, byte[] key, int alg, int mode, int padding) throws RSKSWException {
        return sym(Cipher.ENCRYPT_MODE, data, iv, key, alg, mode, padding);
    }

    static byte[] symDecrypt(byte[] data, byte[] iv, byte[] key, int alg, int mode, int padding) throws RSKSWException {
        return sym(Cipher.DECRYPT_MODE, data, iv, key, alg, mode, padding);
    }

    private static byte[] sym(int op, byte[] data, byte[] iv, byte[] key, int alg, int mode, int padding) throws RSKSWException {
        if (alg != 2 || mode != 2 || (padding != 1 && padding != 4))
            throw new RSKSWException(-8002);
        try {
            Cipher c = Cipher.getInstance(padding == 4 ? "SEED/CBC/PKCS5Padding" : "SEED/CBC/NoPadding", PROVIDER);
            c.init(op, new SecretKeySpec(key, "SEED"), new IvParameterSpec(iv));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new RSKSWException(-8002, e.getMessage());
        }
    }
}
