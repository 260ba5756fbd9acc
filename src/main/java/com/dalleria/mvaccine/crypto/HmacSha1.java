/*
 * Computes an HMAC with SHA-1. The constructor prepares the key and starts the inner hash, update
 * feeds message bytes into it, and doFinal finishes the inner hash and wraps it in the outer one,
 * returning 20 bytes.
 */
package com.dalleria.mvaccine.crypto;

public final class HmacSha1 {

    public byte[] paddedKey;

    public static final int BLOCK_SIZE = 64;

    public int keyLength;

    Sha1Digest digest;

    /**
     * Keys longer than 64 bytes are replaced by their SHA-1 hash, and shorter keys are zero-filled
     * to the block size. The inner pad (key XOR 0x36) is hashed here so that update can follow
     * directly.
     */
    public HmacSha1(byte[] key) {
        paddedKey = new byte[BLOCK_SIZE];
        if (key.length > BLOCK_SIZE) {
            key = new Sha1Digest().digest(key);
        }
        keyLength = (key.length > BLOCK_SIZE) ? BLOCK_SIZE : key.length;
        System.arraycopy(key, 0, paddedKey, 0, keyLength);

        byte[] pad = new byte[BLOCK_SIZE];
        for (int i = 0; i < BLOCK_SIZE; i++) {
            pad[i] = (byte) (paddedKey[i] ^ 0x36);
        }

        digest = new Sha1Digest();
        digest.update(pad, 0, BLOCK_SIZE);
    }

    public void update(byte[] input) {
        digest.update(input, 0, input.length);
    }

    /**
     * The outer pass hashes the key XOR 0x5c, followed by the 20-byte inner result.
     */
    public byte[] doFinal() {
        byte[] innerHash = new byte[20];
        digest.digest(innerHash, 0);

        byte[] opad = new byte[BLOCK_SIZE];
        for (int i = 0; i < BLOCK_SIZE; i++) {
            opad[i] = (byte) (paddedKey[i] ^ 0x5c);
        }

        Sha1Digest outerDigest = new Sha1Digest();
        outerDigest.update(opad, 0, BLOCK_SIZE);

        outerDigest.update(innerHash, 0, 20);

        byte[] result = new byte[20];
        outerDigest.digest(result, 0);
        return result;
    }
}
