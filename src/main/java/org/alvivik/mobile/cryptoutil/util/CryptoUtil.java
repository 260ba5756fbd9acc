package org.alvivik.mobile.cryptoutil.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.alvivik.mobile.cryptoutil.CryptoPreferences;
import org.alvivik.mobile.cryptoutil.exception.CryptoException;

public final class CryptoUtil {
    private CryptoUtil() {
    }

    public static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] symmetricEncrypt(SecretKey key, byte[] data) throws CryptoException {
        return symmetric(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] symmetricDecrypt(SecretKey key, byte[] data) throws CryptoException {
        return symmetric(Cipher.DECRYPT_MODE, key, data);
    }

    public static byte[] asymmetricEncrypt(PublicKey key, byte[] data) throws CryptoException {
        return asymmetric(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] asymmetricDecrypt(PrivateKey key, byte[] data) throws CryptoException {
        return asymmetric(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] symmetric(int mode, SecretKey key, byte[] data) throws CryptoException {
        try {
            Cipher cipher = Cipher.getInstance(CryptoPreferences.getSymmetricTransformation());
            byte[] iv = CryptoPreferences.getInitialVector();
            cipher.init(mode, key, new IvParameterSpec(iv != null ? iv : new byte[cipher.getBlockSize()]));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new CryptoException(CryptoPreferences.getSymmetricTransformation(), e);
        }
    }

    private static byte[] asymmetric(int mode, java.security.Key key, byte[] data) throws CryptoException {
        try {
            Cipher cipher = Cipher.getInstance(CryptoPreferences.getAsymmetricTransformation());
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new CryptoException(CryptoPreferences.getAsymmetricTransformation(), e);
        }
    }
}
