package com.quarira.transkey.pbkdf;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

// PBKDF2 (RFC 2898) over the named HMAC
public final class PBKDF {
    private PBKDF() {
    }

    // Hidden-string holder: returns its argument unchanged
    public static String decode(String value) {
        return value;
    }

    public static byte[] pbkdf2(String algorithm, byte[] password, byte[] salt, int iterations, int keyLength) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(password.length == 0 ? new byte[1] : password, algorithm));
            int hLen = mac.getMacLength();
            byte[] out = new byte[keyLength];
            int blocks = (keyLength + hLen - 1) / hLen;
            for (int i = 1; i <= blocks; i++) {
                mac.update(salt);
                mac.update(new byte[] {(byte) (i >>> 24), (byte) (i >>> 16), (byte) (i >>> 8), (byte) i});
                byte[] u = mac.doFinal();
                byte[] t = u.clone();
                for (int c = 1; c < iterations; c++) {
                    u = mac.doFinal(u);
                    for (int k = 0; k < t.length; k++) {
                        t[k] ^= u[k];
                    }
                }
                int offset = (i - 1) * hLen;
                System.arraycopy(t, 0, out, offset, Math.min(hLen, keyLength - offset));
            }
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
