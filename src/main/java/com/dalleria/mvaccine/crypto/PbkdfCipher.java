/*
 * Encrypts and decrypts byte arrays with CBC under a 16-byte key held in key, using PKCS#7-style
 * padding and an IV derived from a password and salt. mode picks how deriveKey sets key: mode 4
 * copies 16 bytes of a fixed string, mode 15 hashes part of the stretched digest, and any other
 * mode is rejected. encryptData and decryptData derive the IV and the key together through
 * deriveKey. encryptWithKey and decryptWithKey take the IV from pbkdf2 and use whatever key
 * already holds, so key must be set first.
 */
package com.dalleria.mvaccine.crypto;

public final class PbkdfCipher {
    public static final int TYPE_FIFTEEN = 15;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_THIRTEEN = 13;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_TWELVE = 12;
    public byte[] key;
    public int mode;

    public int getMode() {
        return this.mode;
    }

    public void setMode(int m) {
        this.mode = m;
    }

    // Iterated SHA-1 key derivation; also sets the cipher key for the current mode
    public byte[] deriveKey(byte[] passwordBytes, byte[] salt, int iv, int keyLen) throws CipherException {
        StringUtils.verifyText(ErrorMessages.decodeString(""));
        StringUtils.trace(ErrorMessages.decodeString(""), salt);
        StringUtils.verifyText(ErrorMessages.decodeString("") + iv);
        // SHA-1 yields only 20 bytes, so longer keys are refused for modes 4 and 15; any other
        // mode fails further down.
        if (keyLen > 20) {
            int i = this.mode;
            if (i == 4 || i == 15) {
                throw new CipherException(ErrorMessages.decodeString(""));
            }
        }
        int i2 = this.mode;
        if (i2 == 4 || i2 == 15) {
            byte[] stretched = new byte[passwordBytes.length + salt.length];
            System.arraycopy(passwordBytes, 0, stretched, 0, passwordBytes.length);
            System.arraycopy(salt, 0, stretched, passwordBytes.length, salt.length);
            Sha1Digest sha1 = new Sha1Digest();
            byte[] stretched2 = sha1.digest(stretched);
            // iv counts the total hash rounds: with iv 1024 the password-plus-salt digest is
            // rehashed 1023 more times, and an iv of 1 or less keeps only the first digest.
            for (int i3 = 1; i3 < iv; i3++) {
                stretched2 = sha1.digest(stretched2);
            }
            byte[] result = new byte[keyLen];
            System.arraycopy(stretched2, 0, result, 0, keyLen);
            if (this.mode == 4) {
                this.key = new byte[16];
                System.arraycopy(ErrorMessages.decodeString("").getBytes(), 0, this.key, 0, 16);
            } else if (this.mode == 15) {
                byte[] tail = new byte[4];
                System.arraycopy(stretched2, 16, tail, 0, 4);
                byte[] digested = sha1.digest(tail);
                this.key = new byte[16];
                System.arraycopy(digested, 0, this.key, 0, 16);
            } else {
                throw new CipherException(ErrorMessages.decodeString(""));
            }
            StringUtils.verifyText(ErrorMessages.decodeString(""));
            return result;
        }
        throw new CipherException(ErrorMessages.decodeString(""));
    }

    public byte[] encryptData(byte[] rawData, byte[] passwordBytes, byte[] saltBytes, int iterCount) throws CipherException {
        byte[] iv = deriveKey(passwordBytes, saltBytes, iterCount, 16);
        byte[] k = this.key;
        // Padding always adds 1 to 16 bytes, each holding the pad count: 20 bytes get 12 bytes of
        // 0x0C to reach 32, and 16 bytes get a whole extra block of 0x10.
        int pad = 16 - (rawData.length % 16);
        byte[] padded = new byte[rawData.length + pad];
        System.arraycopy(rawData, 0, padded, 0, rawData.length);
        for (int i = 0; i < pad; i++) {
            padded[rawData.length + i] = (byte) pad;
        }
        byte[] encrypted = new CbcCipher().encrypt(padded, k, iv);
        StringUtils.trace(ErrorMessages.decodeString(""), saltBytes);
        StringUtils.verifyText(ErrorMessages.decodeString("") + iterCount);
        // Wipe the derived IV, the key and the salt
        for (int j = 0; j < iv.length; j++) {
            iv[j] = 0;
        }
        // k is the same array as this.key, so key stays all zeros after this call until deriveKey
        // sets it again; the caller's salt array is zeroed too and must not be reused.
        for (int j2 = 0; j2 < k.length; j2++) {
            k[j2] = 0;
        }
        for (int j3 = 0; j3 < saltBytes.length; j3++) {
            saltBytes[j3] = 0;
        }
        StringUtils.trace(ErrorMessages.decodeString(""), iv);
        StringUtils.trace(ErrorMessages.decodeString(""), k);
        StringUtils.trace(ErrorMessages.decodeString(""), saltBytes);
        StringUtils.verifyText(ErrorMessages.decodeString("") + 0);
        return encrypted;
    }

    public byte[] encryptDefault(byte[] rawData, byte[] passwordBytes, byte[] saltBytes) throws CipherException {
        return encryptData(rawData, passwordBytes, saltBytes, 1024);
    }

    public byte[] decryptData(byte[] cipherText, byte[] passwordBytes, byte[] saltBytes, int iterCount) throws CipherException {
        byte[] iv = deriveKey(passwordBytes, saltBytes, iterCount, 16);
        byte[] k = this.key;
        byte[] decrypted = new CbcCipher().decrypt(cipherText, k, iv);
        // The last decrypted byte gives the pad count, read as unsigned (0 to 255).
        int padCount = decrypted[decrypted.length - 1] & 255;
        // The plaintext must start with 48 (0x30, the DER SEQUENCE tag); anything else counts as a
        // failed decryption and returns null rather than throwing.
        if (decrypted[0] != 48) {
            return null;
        }
        // Each of the padCount trailing bytes must equal padCount, e.g. a tail of 0x03 0x03 0x03
        // for a count of 3; the first mismatch returns null.
        for (int i = 0; i < padCount; i++) {
            if (decrypted[(decrypted.length - 1) - i] != (byte) padCount) {
                return null;
            }
        }
        byte[] result = new byte[decrypted.length - padCount];
        System.arraycopy(decrypted, 0, result, 0, result.length);
        return result;
    }

    public byte[] decryptWithKey(byte[] cipherData, byte[] passwordBytes, byte[] saltBytes, int iterCount) throws CipherException {
        StringUtils.trace(ErrorMessages.decodeString(""), cipherData);
        StringUtils.trace(ErrorMessages.decodeString(""), saltBytes);
        StringUtils.verifyText(ErrorMessages.decodeString("") + iterCount);
        // Here the IV comes from PBKDF2 and key is not derived again, so key must already hold the
        // intended value, e.g. from the byte-array constructor or an earlier deriveKey call.
        byte[] iv = pbkdf2(passwordBytes, saltBytes, iterCount, 16);
        byte[] k = this.key;
        byte[] decrypted = new CbcCipher().decrypt(cipherData, k, iv);
        int padCount = decrypted[decrypted.length - 1] & 255;
        // Runs the same checks as decryptData, but also logs each failure before returning null.
        if (decrypted[0] != 48) {
            StringUtils.logMessage(ErrorMessages.decodeString(""), ErrorMessages.decodeString(""));
            return null;
        }
        for (int i = 0; i < padCount; i++) {
            if (decrypted[(decrypted.length - 1) - i] != (byte) padCount) {
                StringUtils.logMessage(ErrorMessages.decodeString(""), ErrorMessages.decodeString(""));
                return null;
            }
        }
        byte[] result = new byte[decrypted.length - padCount];
        System.arraycopy(decrypted, 0, result, 0, result.length);
        return result;
    }

    // PBKDF2 with HMAC-SHA1
    public byte[] pbkdf2(byte[] password, byte[] salt, int rounds, int dkLen) throws CipherException {
        byte[] derivedKey = new byte[dkLen];
        byte[] counter = new byte[4];
        byte[] block = new byte[20];
        int blockNum = 1;
        int offset = 0;
        int remaining = dkLen;
        while (remaining > 0) {
            // The block index is written big-endian and starts at 1, as PBKDF2 requires: block 1
            // is 00 00 00 01.
            counter[0] = (byte) (blockNum >>> 24);
            counter[1] = (byte) (blockNum >>> 16);
            counter[2] = (byte) (blockNum >>> 8);
            counter[3] = (byte) blockNum;
            blockNum++;
            HmacSha1 mac = new HmacSha1(password);
            mac.update(salt);
            mac.update(counter);
            byte[] u = mac.doFinal();
            System.arraycopy(u, 0, block, 0, 20);
            // Round 1 is U1 itself; each further round hashes the previous U and XORs the result
            // into block, so rounds of 1 or less yield U1 alone.
            for (int i = 2; i <= rounds; i++) {
                HmacSha1 iter = new HmacSha1(password);
                iter.update(u);
                u = iter.doFinal();
                for (int j = 0; j < 20; j++) {
                    block[j] = (byte) (block[j] ^ u[j]);
                }
            }
            // Each block gives 20 bytes: dkLen 16 takes 16 bytes of block 1, and dkLen 40 takes
            // two full blocks.
            if (remaining < 20) {
                System.arraycopy(block, 0, derivedKey, offset, remaining);
                offset += remaining;
                remaining = 0;
            } else {
                System.arraycopy(block, 0, derivedKey, offset, 20);
                remaining -= 20;
                offset += 20;
            }
        }
        return derivedKey;
    }

    public byte[] encryptWithKey(byte[] plaintext, byte[] passwordBytes, byte[] saltBytes, int iterCount) throws CipherException {
        // Only the IV is derived here; key is used as it stands.
        byte[] iv = pbkdf2(passwordBytes, saltBytes, iterCount, 16);
        byte[] k = this.key;
        // Uses the same 1-to-16-byte padding as encryptData, but wipes nothing afterwards.
        int pad = 16 - (plaintext.length % 16);
        byte[] padded = new byte[plaintext.length + pad];
        System.arraycopy(plaintext, 0, padded, 0, plaintext.length);
        for (int i = 0; i < pad; i++) {
            padded[plaintext.length + i] = (byte) pad;
        }
        byte[] result = new CbcCipher().encrypt(padded, k, iv);
        return result;
    }

    public byte[] encryptWithKeyDefault(byte[] plaintext, byte[] passwordBytes, byte[] saltBytes) throws CipherException {
        return encryptWithKey(plaintext, passwordBytes, saltBytes, 1024);
    }

    public PbkdfCipher() {
        // Starts in mode 15 with no key; deriveKey sets key on first use.
        this.mode = 15;
    }

    public PbkdfCipher(byte[] key) {
        // Selects mode 4 and copies exactly the first 16 bytes of key; a shorter array makes
        // arraycopy throw.
        this.mode = 4;
        byte[] bArr = new byte[16];
        this.key = bArr;
        System.arraycopy(key, 0, bArr, 0, bArr.length);
    }

    // Decodes a string by XOR-ing its chars alternately with 5 and '*', starting from the end
    public static String decodeString(Object msgId) {
        String text = (String) msgId;
        int length = text.length();
        char[] decoded = new char[length];
        int i = length - 1;
        // Walks back from the last char in pairs: index length-1 uses 5, length-2 uses '*', and so
        // on, so the value a char is XORed with depends on its distance from the end.
        while (i >= 0) {
            int prev = i - 1;
            decoded[i] = (char) (text.charAt(i) ^ 5);
            if (prev < 0) {
                break;
            }
            i = prev - 1;
            decoded[prev] = (char) (text.charAt(prev) ^ '*');
        }
        return new String(decoded);
    }

    // Hidden-string holders: return their argument unchanged
    public static String decode(String value) {
        return value;
    }

    public static String decodeText(String value) {
        return value;
    }
}
