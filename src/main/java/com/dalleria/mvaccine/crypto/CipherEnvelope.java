/*
 * Builds a Base64 envelope from plaintext and decrypts CBC-encrypted Base64 input. A constructor
 * sets payload, the key material, from a file or a byte array. encrypt draws a random 16-byte salt
 * and iv and a 20-byte tag, puts them before the plaintext and hands the block to SymmetricCipher
 * keyed with payload. decrypt reuses the salt and iv that the last encrypt call left in the
 * fields, so encrypt must run first on the same instance.
 */
package com.dalleria.mvaccine.crypto;

import java.io.IOException;

public final class CipherEnvelope {
    public byte[] payload = null;
    public byte[] tag;
    private byte[] iv = null;
    private byte[] salt = null;

    public CipherEnvelope(String path) throws IOException {
        payload = FileBytes.readFile(path);
    }

    public CipherEnvelope(byte[] data) throws IOException {
        payload = data;
    }

    public String encrypt(byte[] plain) throws IOException, CipherException {
        return encrypt(plain, null);
    }

    public String encrypt(byte[] plain, byte[] providedTag) throws IOException, CipherException {
        byte[] blob;
        int index;

        if (plain == null) {
            throw new CipherException(decodeText(""));
        }

        // A supplied tag must fill its 20-byte slot exactly; null asks for a random one instead.
        if (providedTag != null && providedTag.length != 20) {
            throw new CipherException(Asn1Codec.decodeText(""));
        }

        // 1-1. 초기벡터(vIV)와  salt(vSalt)를 각각 16바이트 크기의 난수 생성
        RandomBytes random = new RandomBytes();

        iv = random.generate(16);
        salt = random.generate(16);

        if (providedTag == null) {
            tag = random.generate(20);
        } else {
            tag = new byte[providedTag.length];
            System.arraycopy(providedTag, 0, tag, 0, providedTag.length);
        }

        // 1-2. 데이터블록(vBlocks) 생성: [tag(20)] + [salt(16)] + [iv(16)] + [fields(plain)]
        byte[] blockArray = new byte[52 + plain.length];

        index = 0;
        System.arraycopy(tag, 0, blockArray, index, 20);
        index += 20;

        System.arraycopy(salt, 0, blockArray, index, 16);
        index += 16;

        System.arraycopy(iv, 0, blockArray, index, 16);
        index += 16;

        System.arraycopy(plain, 0, blockArray, index, plain.length);

        blob = blockArray;

        // 1-3. vBlocks와 키(payload)로 결과 문자열 생성
        SymmetricCipher cipherCheck = new SymmetricCipher();
        return cipherCheck.signToBase64(blob, payload);
    }

    public byte[] decrypt(byte[] encoded) throws CipherException {
        byte[] ciphered = Base642.decodeBytes(encoded);
        CbcCipher cbc = new CbcCipher();
        byte[] plain = cbc.decrypt(ciphered, salt, iv);
        // The last byte counts the padding bytes to strip, and counts above 16 are rejected; a
        // final byte of 4 on a 32-byte result leaves 28 bytes.
        byte padLen = plain[plain.length - 1];

        if (padLen > 16) {
            throw new CipherException(decodeText(""));
        }

        byte[] output = new byte[plain.length - padLen];
        System.arraycopy(plain, 0, output, 0, plain.length - padLen);
        return output;
    }

    // XORs characters from the end, alternating 0x3D and 0x4F
    public static String decodeText(Object o) {
        String s = (String) o;
        int len = s.length();
        char[] a = new char[len];
        // With length 3, index 2 gets 0x3D, index 1 gets 0x4F and index 0 gets 0x3D again.
        for (int i = len - 1; i >= 0; i--) {
            a[i] = (char) (s.charAt(i) ^ 0x3D);
            if (i - 1 < 0) break;
            a[i - 1] = (char) (s.charAt(i - 1) ^ 0x4F);
            i--;
        }
        return new String(a);
    }

    // Hidden-string holders: return their argument unchanged
    public static String decode(String value) {
        return value;
    }

    public static String decodeString(String value) {
        return value;
    }
}
