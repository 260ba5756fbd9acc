package net.jallanor.koinoavc;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of the SIP engine's licence key. The app carries no key of its own: the fixed key
 * is empty, and encrypting with it fails.
 */
public class CipherWrapper {
    private final byte[] fixedKey = new byte[0];

    public String getFixedKey() {
        return new String(fixedKey);
    }

    public byte[] encrypt(String plain) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(fixedKey, "AES"));
        return cipher.doFinal(plain.getBytes());
    }
}
