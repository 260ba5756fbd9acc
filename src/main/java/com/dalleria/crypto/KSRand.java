package com.dalleria.crypto;

import java.security.SecureRandom;

/** 난수 생성. */
public final class KSRand {
    private final SecureRandom random = new SecureRandom();

    public byte[] getRand(int length) {
        byte[] out = new byte[length];
        random.nextBytes(out);
        return out;
    }
}
