/*
 * Holds one authentication record in memory: a challenge, a signature, a public key, a timestamp,
 * a flags word and a length, each set and read through plain accessors with no checks or
 * conversions. Arrays are stored and returned as the same references, so a caller that mutates an
 * array it passed in or got back changes the record too.
 */
package com.dalleria.oms.auth.storage;

import com.priretec.fido.crypto.XorStrings;
import com.dalleria.oms.asm.util.MemoryLogger;

import java.util.Arrays;

public class AuthRecord {

    private int length;
    private byte[] challenge;
    private long timestamp;
    private byte[] signature;
    private int flags;
    private byte[] publicKey;

    public byte[] getSignature() {
        return signature;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getFlags() {
        return flags;
    }

    public byte[] getChallenge() {
        return challenge;
    }

    public int getLength() {
        return length;
    }

    public void setSignature(byte[] v) {
        signature = v;
    }

    public void setPublicKey(byte[] k) {
        publicKey = k;
    }

    public void setTimestamp(long t) {
        timestamp = t;
    }

    public void setFlags(int f) {
        flags = f;
    }

    public void setChallenge(byte[] c) {
        challenge = c;
    }

    public void setLength(int i) {
        length = i;
    }

    /**
     * Builds text in the order signature, length, flags, publicKey, timestamp, challenge, with
     * strings from two static helpers between the fields; Arrays.toString prints a null array as
     * null, so unset arrays do not throw here.
     */
    @Override
    public String toString() {
        return MemoryLogger.xorDecode("")
                + Arrays.toString(signature)
                + XorStrings.decode("")
                + length
                + MemoryLogger.xorDecode("")
                + flags
                + XorStrings.decode("")
                + Arrays.toString(publicKey)
                + MemoryLogger.xorDecode("")
                + timestamp
                + XorStrings.decode("")
                + Arrays.toString(challenge)
                + MemoryLogger.xorDecode("");
    }
}
