package com.dalleria.oms.auth.utility.crypto;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

/**
 * Encrypts the session secret for a peer under the RSA key of its certificate: PKCS#1 v1.5
 * ({@link #encrypt}) or OAEP ({@link #encryptAlt}). The block length (128 or 256) is the key size in bytes.
 */
public final class SessionCrypto {
    private SessionCrypto() {
    }

    public static byte[] encrypt(byte[] certificate, String path, byte[] secret, int blockLength, boolean peer) throws Exception {
        return run("RSA/ECB/PKCS1Padding", certificate, secret, blockLength);
    }

    public static byte[] encryptAlt(byte[] certificate, String path, byte[] secret, int blockLength, boolean peer) throws Exception {
        return run("RSA/ECB/OAEPWithSHA-1AndMGF1Padding", certificate, secret, blockLength);
    }

    private static byte[] run(String transformation, byte[] certificate, byte[] secret, int blockLength) throws Exception {
        PublicKey key = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(certificate)).getPublicKey();
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] block = cipher.doFinal(secret);
        if (block.length != blockLength) {
            throw new CryptoException2("key size " + block.length + " != " + blockLength);
        }
        return block;
    }
}
