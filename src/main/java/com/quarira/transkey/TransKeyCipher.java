package com.quarira.transkey;

import com.quarira.transkey.pbkdf.PBKDF;
import com.quarira.transkey.sha.HmacSelector;

import org.spongycastle.crypto.BlockCipher;
import org.spongycastle.crypto.engines.SEEDEngine;
import org.spongycastle.crypto.params.KeyParameter;

import java.security.SecureRandom;

/**
 * Encrypts each typed key as one 16-byte block (keypad type + 1, key index + 1, padding) with the
 * session's secure key (SEED), and turns the cipher text back into the typed characters.
 */
public class TransKeyCipher {
    private byte[] secureKey;

    // the callers name the cipher with a hidden string; it is SEED
    public TransKeyCipher(String algorithm) {
    }

    public void generateSecureKey() {
        secureKey = new byte[16];
        new SecureRandom().nextBytes(secureKey);
    }

    public byte[] getSecureKey() {
        return secureKey;
    }

    public void setSecureKey(byte[] key) {
        secureKey = key;
    }

    public byte[] encryptData(byte[] data, int len) {
        return process(true, data, len);
    }

    public byte[] decryptData(byte[] data, int len) {
        return process(false, data, len);
    }

    private byte[] process(boolean encrypt, byte[] data, int len) {
        BlockCipher engine = new SEEDEngine();
        engine.init(encrypt, new KeyParameter(secureKey));
        byte[] out = new byte[len];
        for (int off = 0; off + 16 <= len; off += 16) {
            engine.processBlock(data, off, out, off);
        }
        return out;
    }

    /** Decrypts hex cipher text (one block per key) into the typed characters; padding blocks are skipped. */
    public boolean getDecryptCipherData(String packet, byte[] plain) {
        return decode(packet, plain) == plain.length;
    }

    /** As getDecryptCipherData, for cipher text led by its HMAC (hex) under the secure key, which must match. */
    public boolean getDecryptCipherDataEx(String encData, byte[] plain) {
        return decode(checkedData(encData), plain) == plain.length;
    }

    /** The PBKDF2 of the typed characters (HMAC-led cipher text), encrypted with the secure key, as hex; null if it doesn't decrypt. */
    public String getPBKDF2DataEncryptCipherData(String encData) {
        String data = checkedData(encData);
        byte[] plain = new byte[data == null ? 0 : data.length() / 32];
        int len = decode(data, plain);
        if (len < 0) {
            return null;
        }
        byte[] typed = new byte[len];
        System.arraycopy(plain, 0, typed, 0, len);
        byte[] derived = PBKDF.pbkdf2(HmacSelector.getAlgorithm(), typed, new byte[] {}, 1024, 16);
        return asHexString(encryptData(derived, 16));
    }

    // the cipher text after its HMAC, or null when the HMAC doesn't match
    private String checkedData(String encData) {
        try {
            int macLen = HmacSelector.hmac("", secureKey, 16).length * 2;
            String data = encData.substring(macLen);
            String mac = asHexString(HmacSelector.hmac(data.toLowerCase(), secureKey, 16));
            return mac.equalsIgnoreCase(encData.substring(0, macLen)) ? data : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // number of characters written to plain, or -1 when the text doesn't decrypt
    private int decode(String hex, byte[] plain) {
        try {
            byte[] blocks = decryptData(fromHex(hex), hex.length() / 2);
            int n = 0;
            for (int off = 0; off + 16 <= blocks.length && n < plain.length; off += 16) {
                int[] table = TransKeyActivity.keyTable(blocks[off] - 1);
                if (table != null) {
                    plain[n++] = (byte) DEC_WORD(table[blocks[off + 1] - 1]);
                }
            }
            return n;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The current time (milliseconds, as digits) encrypted with the secure key into one block, as hex. */
    public String getEncHexTimestamp() {
        byte[] block = new byte[16];
        byte[] time = Long.toString(System.currentTimeMillis()).getBytes();
        System.arraycopy(time, 0, block, 0, Math.min(time.length, 16));
        return asHexString(encryptData(block, 16));
    }

    /** Decodes an entry of the key tables: each nibble rotated left by one bit, the nibbles swapped. */
    public static int DEC_WORD(int value) {
        int hi = (value >> 4) & 0xF;
        int lo = value & 0xF;
        return (rotl4(lo) << 4) | rotl4(hi);
    }

    private static int rotl4(int n) {
        return ((n << 1) | (n >> 3)) & 0xF;
    }

    public static String asHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    private static byte[] fromHex(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
