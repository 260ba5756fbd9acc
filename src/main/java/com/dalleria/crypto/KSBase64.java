package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

import java.util.Base64;

/** Base64 인코딩, 디코딩. */
public final class KSBase64 {
    private KSBase64() {
    }

    public static byte[] encode(byte[] data) {
        return Base64.getEncoder().encode(data);
    }

    public static byte[] decode(String data) throws RSKSWException {
        try {
            return Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new RSKSWException(-8002, e.getMessage());
        }
    }

    public static byte[] decode(byte[] data) throws RSKSWException {
        return decode(new String(data));
    }
}
