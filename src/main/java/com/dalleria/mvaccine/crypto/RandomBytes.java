package com.dalleria.mvaccine.crypto;

import java.security.SecureRandom;

// Random bytes from the platform's secure generator
public final class RandomBytes {
    private final SecureRandom random = new SecureRandom();

    public RandomBytes() {
    }

    public RandomBytes(short seedMode) {
    }

    public byte[] generate(int length) {
        byte[] out = new byte[length];
        random.nextBytes(out);
        return out;
    }

    public byte[] nextBytes(int length) {
        return generate(length);
    }
}
