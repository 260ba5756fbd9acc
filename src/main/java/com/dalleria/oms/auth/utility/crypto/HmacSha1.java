/*
 * Computes an HMAC over Sha1Digest. The constructor builds a zero-filled 64-byte key pad and
 * starts the inner hash with pad XOR 0x36. update streams message bytes into that hash, and
 * doFinal hashes pad XOR 0x5C followed by the 20-byte inner result. Calls go constructor, any
 * number of update calls, then doFinal.
 */
package com.dalleria.oms.auth.utility.crypto;

public class HmacSha1 {
    public static final int BLOCK_SIZE = 64;
    public byte[] keyPad;
    public int keyLength;
    Sha1Digest innerDigest;

    public HmacSha1(byte[] hmacKey) {
        this.keyPad = new byte[BLOCK_SIZE];
        // A key over 64 bytes is replaced by its digest; a shorter key stays zero-filled to 64
        // bytes in keyPad.
        if (hmacKey.length > BLOCK_SIZE) {
            hmacKey = new Sha1Digest().digest(hmacKey);
        }
        this.keyLength = hmacKey.length > BLOCK_SIZE ? BLOCK_SIZE : hmacKey.length;
        System.arraycopy(hmacKey, 0, this.keyPad, 0, this.keyLength);
        byte[] ipad = new byte[BLOCK_SIZE];
        int i = 0;
        while (i < BLOCK_SIZE) {
            ipad[i] = (byte)(this.keyPad[i] ^ 0x36);
            ++i;
        }
        this.innerDigest = new Sha1Digest();
        this.innerDigest.update(ipad, 0, ipad.length);
    }

    public void update(byte[] message) {
        this.innerDigest.update(message, 0, message.length);
    }

    public byte[] doFinal() {
        byte[] hmac = new byte[20];
        this.innerDigest.finishInto(hmac, 0);
        byte[] opad = new byte[BLOCK_SIZE];
        int i = 0;
        while (i < BLOCK_SIZE) {
            opad[i] = (byte)(this.keyPad[i] ^ 0x5C);
            ++i;
        }
        Sha1Digest digest = new Sha1Digest();
        digest.update(opad, 0, opad.length);
        digest.update(hmac, 0, hmac.length);
        byte[] out = new byte[20];
        digest.finishInto(out, 0);
        return out;
    }
}
