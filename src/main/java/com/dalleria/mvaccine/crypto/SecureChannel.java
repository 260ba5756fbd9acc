package com.dalleria.mvaccine.crypto;

/**
 * Secure communication channel keyed by a native Diffie-Hellman exchange
 */
public final class SecureChannel {
    // 128-byte shared secret
    public byte[] sharedSecret = new byte[128];
    // 16-byte session encryption key
    public byte[] cipherKey = new byte[16];
    // 16-byte initialization vector
    public byte[] iv = new byte[16];
    // 20-byte derived key
    public byte[] macKey = new byte[20];

    // Derive keys from shared secret using iterative SHA-1
    private void deriveKeys() {
        Sha1Digest sha1 = new Sha1Digest();
        
        // Three rounds of SHA-1
        byte[] hash1 = sha1.digest(sharedSecret);
        byte[] hash2 = sha1.digest(hash1);
        byte[] hash3 = sha1.digest(hash2);
        
        // Combine into key material
        byte[] keyMaterial = new byte[0x3c]; // 60 bytes
        System.arraycopy(hash1, 0, keyMaterial, 0, 0x14);
        System.arraycopy(hash2, 0, keyMaterial, 0x14, 0x14);
        System.arraycopy(hash3, 0, keyMaterial, 0x28, 0x14);
        
        // Extract components
        System.arraycopy(keyMaterial, 0, cipherKey, 0, 0x10);
        System.arraycopy(keyMaterial, 0x10, iv, 0, 0x10);
        System.arraycopy(keyMaterial, 0x20, macKey, 0, 0x14);
    }

    // Compute shared secret from peer's public key
    public byte[] computeSharedSecret(byte[] peerPublicKey) {
        KSNative.nativeGetDHK(sharedSecret, peerPublicKey);
        deriveKeys();
        return sharedSecret;
    }

    // Decrypt data
    public byte[] decrypt(byte[] data) {
        byte[] result = null;
        try {
            CbcCipher cipher = new CbcCipher();
            byte[] decrypted = cipher.decrypt(data, iv, cipherKey);
            
            // Remove padding
            int padLen = decrypted[decrypted.length - 1];
            if (padLen > 16) {
                StringUtils.verifyText(Asn1Codec.normalize(""));
            }
            
            result = new byte[decrypted.length - padLen];
            System.arraycopy(decrypted, 0, result, 0, decrypted.length - padLen);
            return result;
        } catch (Exception ex) {
            StringUtils.verifyText(ex.toString());
            return result;
        }
    }

    // Encrypt data
    public byte[] encrypt(byte[] data) {
        // Add PKCS#7 padding
        int padLen = 16 - (data.length % 16);
        byte[] padded = new byte[data.length + padLen];
        System.arraycopy(data, 0, padded, 0, data.length);
        for (int i = 0; i < padLen; i++) {
            padded[data.length + i] = (byte) padLen;
        }
        
        try {
            CbcCipher cipher = new CbcCipher();
            return cipher.encrypt(padded, iv, cipherKey);
        } catch (Exception ex) {
            StringUtils.verifyText(ex.toString());
            return null;
        }
    }

    // Get public key for key exchange
    public byte[] generatePublicKey() {
        byte[] pubKey = new byte[0x80];
        KSNative.nativeGetDHPubKey(pubKey);
        return pubKey;
    }
}
