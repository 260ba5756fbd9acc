package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** SHA-256 해시. */
public final class KSSha2 {
    public byte[] digest(byte[] data) throws RSKSWException {
        if (data == null)
            throw new RSKSWException(-8002);
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new RSKSWException(-8002, e.getMessage());
        }
    }
}
