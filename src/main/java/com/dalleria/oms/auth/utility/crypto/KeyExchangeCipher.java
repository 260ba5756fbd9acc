/*
 * Runs a Diffie-Hellman exchange through native calls and turns the shared secret into an AES key,
 * an IV and a MAC key for padded AES encryption. A caller sends the output of generateDhPublicKey
 * to the peer and passes the peer's key to computeDhSharedKey. Only after that should it use
 * encryptAes and decryptAes, because until then key and iv are zero-filled new arrays.
 */
package com.dalleria.oms.auth.utility.crypto;

public class KeyExchangeCipher {
    public byte[] dhSharedSecret = new byte[128];
    public byte[] iv = new byte[16];
    public byte[] key = new byte[16];
    public byte[] macKey = new byte[20];

    public byte[] generateDhPublicKey() {
        byte[] dhPublicKey = new byte[128];
        KSNative.nativeGetDHPubKey(dhPublicKey);
        return dhPublicKey;
    }

    /**
     * Overwrites dhSharedSecret in place and derives iv, key and macKey again from it. The
     * returned array is that field itself, so a caller who writes to it changes the stored secret.
     */
    public byte[] computeDhSharedKey(byte[] peerPublicKey) {
        KSNative.nativeGetDHK(this.dhSharedSecret, peerPublicKey);
        deriveKeys();
        return this.dhSharedSecret;
    }

    public byte[] encryptAes(byte[] plainText) {
        // Padding always adds 1 to 16 bytes, each equal to the count: 20 bytes become 32 with
        // twelve 12s, and 16 bytes become 32 with sixteen 16s.
        byte[] paddedData = new byte[plainText.length + (16 - (plainText.length % 16))];
        System.arraycopy(plainText, 0, paddedData, 0, plainText.length);
        int paddingLength = 16 - (plainText.length % 16);
        for (int i = 0; i < paddingLength; i++) {
            paddedData[plainText.length + i] = (byte) paddingLength;
        }
        try {
            return new AesCipher().encrypt(paddedData, this.key, this.iv);
        } catch (Exception e) {
            DebugLog.logDebug(e.toString());
            return null;
        }
    }

    public byte[] decryptAes(byte[] cipherText) {
        byte[] unpaddedData = null;
        try {
            // The last plaintext byte gives how many bytes to drop. When decrypt or the unpadding
            // allocation throws, null is returned.
            byte[] decryptedData = new AesCipher().decrypt(cipherText, this.key, this.iv);
            byte paddingValue = decryptedData[decryptedData.length - 1];
            if (paddingValue > 16) {
                DebugLog.logDebug(CertificateParser.xorDecode(""));
            }
            unpaddedData = new byte[decryptedData.length - paddingValue];
            System.arraycopy(decryptedData, 0, unpaddedData, 0, decryptedData.length - paddingValue);
            return unpaddedData;
        } catch (Exception e) {
            DebugLog.logDebug(e.toString());
            return unpaddedData;
        }
    }

    // Chains three SHA-1 hashes of the shared secret and slices IV, key and MAC key from them
    private void deriveKeys() {
        Sha1Digest sha1 = new Sha1Digest();
        // Each digest call ends in a reset of the Sha1Digest, so one instance can produce the
        // whole chain of independent hashes.
        byte[] hashA = sha1.digest(this.dhSharedSecret);
        byte[] hashB = sha1.digest(hashA);
        byte[] hashC = sha1.digest(hashB);
        byte[] derivedKeyMaterial = new byte[60];
        System.arraycopy(hashA, 0, derivedKeyMaterial, 0, 20);
        System.arraycopy(hashB, 0, derivedKeyMaterial, 20, 20);
        System.arraycopy(hashC, 0, derivedKeyMaterial, 40, 20);
        System.arraycopy(derivedKeyMaterial, 0, this.iv, 0, 16);
        System.arraycopy(derivedKeyMaterial, 16, this.key, 0, 16);
        System.arraycopy(derivedKeyMaterial, 32, this.macKey, 0, 20);
    }
}
