package com.dalleria.oms.auth.utility.crypto;

import java.security.SecureRandom;

/** Random bytes from the platform's secure generator (as mvaccine's RandomBytes). */
public final class SecureRandomSource {
    private final SecureRandom random = new SecureRandom();

    public SecureRandomSource() {
    }

    public SecureRandomSource(short seedMode) {
    }

    public byte[] nextBytes(int length) {
        byte[] out = new byte[length];
        random.nextBytes(out);
        return out;
    }
}
