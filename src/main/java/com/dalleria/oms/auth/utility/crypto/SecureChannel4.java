/*
 * Runs a two-message handshake with a peer and then carries encrypted, MAC-tagged records in both
 * directions. buildHandshake writes the outgoing hello; when peer info is present it RSA-encrypts
 * a fresh 48-byte nonce to the public key in peerInfo and adds it. It also saves the hello body as
 * handshakeTranscript. processHandshake either stores new peer info (type 10) or checks the peer's
 * reply (type 2), derives six key slices from the nonce and the reply, and verifies the reply's
 * tag over the transcript. encryptMessage and decryptMessage then use those keys with separate
 * send and receive sequence counters, and the String variants only wrap them in Base64.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.priretec.fido.common.crypto.CryptoStrings;
import com.dalleria.oms.auth.storage.ImageHeaderTable;

import java.io.IOException;

public class SecureChannel4 {
    byte[] sessionId;
    byte[] peerInfo = null;
    byte[] sessionHash = null;
    byte[] nonce = null;
    byte[] handshakeTranscript = null;
    byte[] macKey = null;
    byte[] hmacKey = null;
    byte[] sendIv = null;
    byte[] recvIv = null;
    byte[] sendKey = null;
    byte[] recvKey = null;
    /**
     * Counters start at 0. encryptMessage increments sendSeq before using it, so the first record
     * carries 1, and decryptMessage accepts only sequences greater than recvSeq.
     */
    int sendSeq;
    int recvSeq;

    public SecureChannel4() {
        this.sendSeq = 0;
        this.recvSeq = 0;
    }

    public SecureChannel4(byte[] peerInfo) {
        this.sendSeq = 0;
        this.recvSeq = 0;
        // Copies the argument, so later changes to the caller's array do not alter the stored peer
        // info.
        this.peerInfo = new byte[peerInfo.length];
        System.arraycopy(peerInfo, 0, this.peerInfo, 0, peerInfo.length);
    }

    /**
     * Encrypts the handshake nonce under the public key read from peerInfo; buildHandshake sends
     * the result as the variable tail of its hello.
     */
    private byte[] decryptPeerInfo() throws CryptoException2 {
        CertificateInfo ci = new CertificateInfo(this.peerInfo);
        BigNumberCodec key = ci.getPublicKey();
        RsaPkcs1Codec rsa = new RsaPkcs1Codec();
        return rsa.encryptPublic(key, this.nonce);
    }

    private byte[] sha1(byte[] data) {
        Sha1Digest sha = new Sha1Digest();
        byte[] out = new byte[20];
        sha.update(data, 0, data.length);
        sha.finishInto(out, 0);
        return out;
    }

    public byte[] hmacSha1(byte[] key, byte[] data) {
        HmacSha1 hmac = new HmacSha1(key);
        hmac.update(data);
        return hmac.doFinal();
    }

    /**
     * Expands key and seed into outLen bytes rounded up to whole 20-byte blocks. A starts as
     * HMAC(key, seed), each block is HMAC(key, A followed by seed), and then A becomes HMAC(key,
     * A). For outLen 104 the remainder is 16, so six blocks fill a 120-byte array and the caller
     * takes the first 104.
     */
    private byte[] deriveKeyMaterial(int outLen, byte[] key, byte[] seed) {
        byte[] keyBlock = hmacSha1(key, seed);
        int remainder = 20 - (outLen % 20);
        if (remainder == 20) {
            remainder = 0;
        }
        byte[] output = new byte[outLen + remainder];
        byte[] buffer = new byte[20 + seed.length];
        int offset = 0;
        while (true) {
            System.arraycopy(keyBlock, 0, buffer, 0, 20);
            System.arraycopy(seed, 0, buffer, 20, seed.length);
            byte[] block = hmacSha1(key, buffer);
            int writeOffset = offset + 20;
            System.arraycopy(block, 0, output, offset, 20);
            if (output.length > writeOffset) {
                keyBlock = hmacSha1(key, keyBlock);
                offset = writeOffset;
            } else {
                return output;
            }
        }
    }

    public byte[] buildHandshake() throws IOException, CryptoException2 {
        int extraLen = 0;
        byte[] hello = null;
        SecureRandomSource rng = new SecureRandomSource();
        // With peer info present, sessionHash is its SHA-1 and a new nonce is drawn. Without it,
        // the hash is twenty zero bytes and no encrypted nonce is appended.
        if (this.peerInfo != null) {
            this.sessionHash = sha1(this.peerInfo);
            this.nonce = rng.nextBytes(48);
            hello = decryptPeerInfo();
        } else {
            if (this.sessionHash == null) {
                this.sessionHash = new byte[20];
            }
            for (int i = 0; i < 20; i++) {
                this.sessionHash[i] = 0;
            }
        }
        if (hello != null) {
            extraLen = hello.length;
        }
        // The fixed body is 48 bytes at offsets 5 to 52: byte 2, bytes 0 and 20, 20 random bytes,
        // the bytes 1, 1, 33, 0, the 20-byte session hash, and a one-byte length of the encrypted
        // nonce.
        int bodyLen = 48 + extraLen;
        // 5-byte record header followed by the handshake body
        byte[] buffer = new byte[bodyLen + 5];
        buffer[5] = 2;
        buffer[6] = 0;
        buffer[7] = 20;
        byte[] rnd = rng.nextBytes(20);
        System.arraycopy(rnd, 0, buffer, 8, 20);
        buffer[28] = 1;
        buffer[29] = 1;
        buffer[30] = 33;
        buffer[31] = 0;
        System.arraycopy(this.sessionHash, 0, buffer, 32, 20);
        if (hello != null) {
            buffer[52] = (byte) hello.length;
            System.arraycopy(hello, 0, buffer, 53, hello.length);
            int unused = hello.length;
        } else {
            buffer[52] = 0;
        }
        // The transcript keeps the body without the 5-byte header. processHandshake hashes it
        // together with the peer's reply, so buildHandshake must run before a type 2 reply is
        // processed.
        this.handshakeTranscript = new byte[bodyLen];
        System.arraycopy(buffer, 5, this.handshakeTranscript, 0, bodyLen);
        // The header is record type 1, bytes 2 and 0, then the body length big-endian; a 48-byte
        // body gives 0x00 0x30.
        buffer[0] = 1;
        buffer[1] = 2;
        buffer[2] = 0;
        buffer[3] = (byte) ((bodyLen >>> 8) & 255);
        buffer[4] = (byte) (bodyLen & 255);
        return buffer;
    }

    /**
     * Returns -100 after storing peer info from a type 10 record and 1 after a type 2 reply passes
     * every check; any malformed or mismatched input throws CryptoException2.
     */
    public int processHandshake(byte[] data) throws IOException, CryptoException2 {
        if (data == null || data.length < 6) {
            throw new CryptoException2(ImageHeaderTable.xorDecode(""));
        }
        byte type = data[0];
        if (data[1] != 2) {
            throw new CryptoException2(CryptoStrings.decode(""));
        }
        // The big-endian length in bytes 3 and 4 plus the 5-byte header may not exceed the array
        // length.
        if ((((data[3] & 0xff) << 8) | (data[4] & 0xff)) + 5 > data.length) {
            throw new CryptoException2(ImageHeaderTable.xorDecode(""));
        }
        if (type != 2) {
            if (type != 10) {
                throw new CryptoException2(new StringBuilder().insert(0, ImageHeaderTable.xorDecode("")).append(type).append(CryptoStrings.decode("")).toString());
            }
            // record carrying the peer info for the next handshake
            int offset2 = data[5] + 6;
            if (offset2 < 6 || offset2 + 3 > data.length) {
                throw new CryptoException2(ImageHeaderTable.xorDecode(""));
            }
            if (data[offset2] != 1) {
                throw new CryptoException2(CryptoStrings.decode(""));
            }
            int int16 = ((data[offset2 + 1] & 0xff) << 8) | (data[offset2 + 2] & 0xff);
            if (offset2 + 3 + int16 > data.length) {
                throw new CryptoException2(ImageHeaderTable.xorDecode(""));
            }
            this.peerInfo = new byte[int16];
            System.arraycopy(data, offset2 + 3, this.peerInfo, 0, int16);
            // Peer info set here makes the next buildHandshake encrypt a nonce to its key.
            this.sessionHash = sha1(this.peerInfo);
            CertificateParser cp = new CertificateParser(this.peerInfo);
            if (cp.isValid() != 1) {
                throw new CryptoException2(CryptoStrings.decode(""));
            }
            return -100;
        }
        if (data[5] != 2) {
            throw new CryptoException2(new StringBuilder().insert(0, CryptoStrings.decode("")).append(data[5]).toString());
        }
        if (data.length < 8) {
            throw new CryptoException2(ImageHeaderTable.xorDecode(""));
        }
        // data[7] is the length L of the peer's random bytes starting at index 8. The session id
        // length sits at 8+L, and seedLen covers both length bytes, the random bytes and the id.
        int seedStart = (data[7] & 0xff) + 1 + 0;
        int idOffset = (data[7] & 0xff) + 1 + 7;
        if (idOffset >= data.length || idOffset + 1 + (data[idOffset] & 0xff) > data.length) {
            throw new CryptoException2(ImageHeaderTable.xorDecode(""));
        }
        System.arraycopy(data, idOffset + 1, this.sessionId = new byte[data[idOffset] & 0xff], 0, data[idOffset] & 0xff);
        int seedLen = seedStart + (this.sessionId.length + 1);
        int suiteOffset = idOffset + (this.sessionId.length + 1);
        // After the id the reply must hold exactly three suite bytes, a 20-byte value and a
        // 20-byte tag, with nothing after them. The suite must be 1, 33, 0, the same bytes the
        // hello sends at offsets 29 to 31.
        if (suiteOffset + 3 + 20 + 20 != data.length) {
            throw new CryptoException2(ImageHeaderTable.xorDecode(""));
        }
        if (data[suiteOffset] != 1 || data[suiteOffset + 1] != 33 || data[suiteOffset + 2] != 0) {
            throw new CryptoException2(ImageHeaderTable.xorDecode(""));
        }
        int hashOffset = suiteOffset + 3;
        // The seed is the bytes from index 7 through the session id, followed by the 20 bytes
        // after the suite.
        byte[] newBuffer = new byte[seedLen + 20];
        System.arraycopy(data, 7, newBuffer, 0, seedLen);
        int signatureOffset = hashOffset + 20;
        System.arraycopy(data, hashOffset, newBuffer, seedLen, 20);
        // The tag covers the saved hello body followed by the reply from index 5 up to, but not
        // including, its last 20 bytes.
        byte[] regenSource = new byte[(handshakeTranscript.length + signatureOffset) - 5];
        System.arraycopy(this.handshakeTranscript, 0, regenSource, 0, this.handshakeTranscript.length);
        System.arraycopy(data, 5, regenSource, this.handshakeTranscript.length, data.length - 20 - 5);
        byte[] hash = sha1(regenSource);
        byte[] onePacketSignature = new byte[20];
        System.arraycopy(data, signatureOffset, onePacketSignature, 0, 20);
        // The nonce from buildHandshake keys an HMAC over the seed, and that result keys the
        // expansion. The 104 bytes split into macKey, hmacKey, sendIv, recvIv, sendKey and
        // recvKey, in that order.
        byte[] keyGenMaterial = deriveKeyMaterial(104, hmacSha1(this.nonce, newBuffer), newBuffer);
        this.macKey = new byte[20];
        this.hmacKey = new byte[20];
        this.sendIv = new byte[16];
        this.recvIv = new byte[16];
        this.sendKey = new byte[16];
        this.recvKey = new byte[16];
        System.arraycopy(keyGenMaterial, 0, this.macKey, 0, 20);
        System.arraycopy(keyGenMaterial, 20, this.hmacKey, 0, 20);
        System.arraycopy(keyGenMaterial, 40, this.sendIv, 0, 16);
        System.arraycopy(keyGenMaterial, 56, this.recvIv, 0, 16);
        System.arraycopy(keyGenMaterial, 72, this.sendKey, 0, 16);
        System.arraycopy(keyGenMaterial, 88, this.recvKey, 0, 16);
        this.sendSeq = 0;
        this.recvSeq = 0;
        // The reply's last 20 bytes must equal HMAC-SHA1 under hmacKey of the SHA-1 of the
        // transcript.
        byte[] encData = hmacSha1(this.hmacKey, hash);
        for (int i = 0; i < 20; i++) {
            if (onePacketSignature[i] != encData[i]) {
                throw new CryptoException2(CryptoStrings.decode(""));
            }
        }
        return 1;
    }

    public int processHandshakeText(String data) throws IOException, CryptoException2 {
        byte[] dataBytes = Base64Codec.decode(data);
        return processHandshake(dataBytes);
    }

    public byte[] encryptMessage(byte[] data) throws IOException, CryptoException2 {
        // Data must be 1 to 32767 bytes so that its length fits the two-byte length field written
        // below.
        if (data == null || data.length == 0) {
            throw new CryptoException2(ImageHeaderTable.xorDecode(""));
        } else if (data.length >= 32768) {
            throw new CryptoException2(CryptoStrings.decode(""));
        } else {
            // The plaintext is a 4-byte sequence, a 2-byte length, the data, and 1 to 16 padding
            // bytes each equal to the count. For 10 data bytes the first 16 bytes are already
            // full, so sixteen 16s follow and 32 bytes are encrypted; for 5 data bytes the pad is
            // 5 and 16 bytes are encrypted.
            int plaintextPaddingLen = 16 - (((data.length + 2) + 4) % 16);
            byte[] padded = new byte[(data.length + 6) + plaintextPaddingLen];
            this.sendSeq++;
            padded[0] = (byte) ((this.sendSeq >> 24) & 255);
            padded[1] = (byte) ((this.sendSeq >> 16) & 255);
            padded[2] = (byte) ((this.sendSeq >> 8) & 255);
            padded[3] = (byte) (this.sendSeq & 255);
            padded[4] = (byte) ((data.length >> 8) & 255);
            padded[5] = (byte) (data.length & 255);
            System.arraycopy(data, 0, padded, 6, data.length);
            for (int i = 0; i < plaintextPaddingLen; i++) {
                padded[data.length + 6 + i] = (byte) plaintextPaddingLen;
            }
            byte[] enc = new AesCipher().encrypt(padded, this.sendKey, this.sendIv);
            // Record layout is a 5-byte header, the id length, the session id, a 2-byte ciphertext
            // length, the ciphertext and a 20-byte tag. The tag is HMAC-SHA1 under macKey over
            // everything from index 5 through the ciphertext.
            byte[] output = new byte[this.sessionId.length + 8 + enc.length + 20];
            output[5] = (byte) this.sessionId.length;
            System.arraycopy(this.sessionId, 0, output, 6, this.sessionId.length);
            int idx = 6 + this.sessionId.length;
            int idx2 = idx + 1;
            output[idx] = (byte) ((enc.length >> 8) & 255);
            output[idx2] = (byte) (enc.length & 255);
            System.arraycopy(enc, 0, output, idx2 + 1, enc.length);
            int hmacOffset = (idx2 + 1) + enc.length;
            byte[] hmacBuf = new byte[this.sessionId.length + 1 + 2 + enc.length];
            System.arraycopy(output, 5, hmacBuf, 0, hmacBuf.length);
            byte[] tag = hmacSha1(this.macKey, hmacBuf);
            System.arraycopy(tag, 0, output, hmacOffset, 20);
            output[0] = 3;
            output[1] = 2;
            output[2] = 0;
            // The header length counts everything after the first 5 bytes, tag included: an 8-byte
            // id and a 32-byte ciphertext give a 68-byte record and 63 here.
            int recordBodyLen = (hmacOffset + 20) - 5;
            output[3] = (byte) ((recordBodyLen >> 8) & 255);
            output[4] = (byte) (recordBodyLen & 255);
            return output;
        }
    }

    public String encryptMessageToString(byte[] data) throws IOException, CryptoException2 {
        byte[] enc = encryptMessage(data);
        return new String(Base64Codec.encode(enc));
    }

    /**
     * Checks the header, session id and tag before decrypting, then the sequence and the inner
     * length, throwing CryptoException2 at the first failure.
     */
    public byte[] decryptMessage(byte[] data) throws IOException, CryptoException2 {
        if (data == null || data.length == 0) {
            throw new CryptoException2(ImageHeaderTable.xorDecode(""));
        }
        if (data.length < 6) {
            throw new CryptoException2(ImageHeaderTable.xorDecode(""));
        }
        if (data[0] != 3) {
            throw new CryptoException2(CryptoStrings.decode(""));
        }
        if (data[1] != 2) {
            throw new CryptoException2(ImageHeaderTable.xorDecode(""));
        }
        // The declared length must equal exactly the number of bytes after the header.
        if ((((data[3] & 0xff) << 8) | (data[4] & 0xff)) == data.length - 5) {
            if (this.sessionId.length == data[5]) {
                for (int i = 0; i < data[5]; i++) {
                    if (data[i + 5 + 1] != this.sessionId[i]) {
                        throw new CryptoException2(CryptoStrings.decode(""));
                    }
                }
                int offset = data[5] + 6;
                // hashOffset is the length of the tagged span starting at index 5. For a 68-byte
                // record it is 43, so bytes 5 to 47 are checked, using hmacKey, against the tag in
                // bytes 48 to 67.
                int hashOffset = (data.length - 5) - 20;
                if (offset + 2 > hashOffset + 5) {
                    throw new CryptoException2(ImageHeaderTable.xorDecode(""));
                }
                byte[] hmacBuf = new byte[hashOffset];
                System.arraycopy(data, 5, hmacBuf, 0, hashOffset);
                byte[] expected = hmacSha1(this.hmacKey, hmacBuf);
                for (int i2 = 0; i2 < 20; i2++) {
                    if (expected[i2] != data[hashOffset + 5 + i2]) {
                        throw new CryptoException2(ImageHeaderTable.xorDecode(""));
                    }
                }
                int offset2 = offset + 1;
                int encLen = ((data[offset] & 0xff) << 8) | (data[offset2] & 0xff);
                // The ciphertext length taken from the two bytes after the id may not run into the
                // tag.
                if (offset2 + 1 + encLen > hashOffset + 5) {
                    throw new CryptoException2(ImageHeaderTable.xorDecode(""));
                }
                byte[] cipherBuf = new byte[encLen];
                System.arraycopy(data, offset2 + 1, cipherBuf, 0, encLen);
                byte[] plain = new AesCipher().decrypt(cipherBuf, this.recvKey, this.recvIv);
                if (plain == null || plain.length < 6) {
                    throw new CryptoException2(ImageHeaderTable.xorDecode(""));
                }
                // The last byte is the pad count and may not exceed 16; the inner length field,
                // not the pad, decides how many bytes are returned.
                if (plain[plain.length - 1] > 16) {
                    throw new CryptoException2(new StringBuilder().insert(0, CryptoStrings.decode("")).append((int) plain[plain.length - 1]).toString());
                }
                int seq = 0;
                for (int i3 = 0; i3 < 4; i3++) {
                    seq = (seq << 8) | (plain[i3] & 0xff);
                }
                // reject replayed or out-of-order records
                if (seq > this.recvSeq) {
                    this.recvSeq = seq;
                    int len = ((plain[4] & 0xff) << 8) | (plain[5] & 0xff);
                    if (len > plain.length - 6) {
                        throw new CryptoException2(ImageHeaderTable.xorDecode(""));
                    }
                    byte[] out = new byte[len];
                    System.arraycopy(plain, 6, out, 0, out.length);
                    return out;
                }
                throw new CryptoException2(ImageHeaderTable.xorDecode(""));
            }
            throw new CryptoException2(ImageHeaderTable.xorDecode(""));
        }
        throw new CryptoException2(CryptoStrings.decode(""));
    }

    public byte[] decryptMessageFromString(String data) throws IOException, CryptoException2 {
        byte[] dataBytes = Base64Codec.decode(data);
        return decryptMessage(dataBytes);
    }

    /**
     * Returns data1 as it is, followed by data2 RSA-encrypted under the public key in certInfo.
     */
    public byte[] concatEncrypted(byte[] data1, byte[] data2, byte[] certInfo) throws IOException, CryptoException2 {
        CertificateInfo ci = new CertificateInfo(certInfo);
        BigNumberCodec key = ci.getPublicKey();
        RsaPkcs1Codec rsa = new RsaPkcs1Codec();
        byte[] rsaData2 = rsa.encryptPublic(key, data2);
        byte[] rval = new byte[data1.length + rsaData2.length];
        System.arraycopy(data1, 0, rval, 0, data1.length);
        System.arraycopy(rsaData2, 0, rval, 0 + data1.length, rsaData2.length);
        return rval;
    }

    // XORs characters from the end alternately with 'w' and 'e'
    public static String xorDecode(String data) {
        // Walks the string in pairs from the end, so the last character always takes 'w'. With an
        // odd length the first character also takes 'w', and then the loop stops.
        int len = data.length();
        char[] out = new char[len];
        int i = len - 1;
        while (i >= 0) {
            char ch = data.charAt(i);
            int next = i - 1;
            out[i] = (char) (ch ^ 'w');
            if (next < 0) {
                break;
            }
            i = next - 1;
            out[next] = (char) (data.charAt(next) ^ 'e');
        }
        return new String(out);
    }

    /**
     * Returns its argument unchanged, as does decodeString.
     */
    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }
}
