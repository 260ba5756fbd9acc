/*
 * Computes a digest by passing data to KSCrypto.hash with argument 2, and carries a pairwise XOR
 * string transform and a helper that returns its argument unchanged.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

public final class KSSha1 {

    public static final int DIGEST_LENGTH =
            20;

    public byte[] digest(byte[] data)
            throws RSKSWException {
        return KSCrypto.hash(data, 2);
    }

    /**
     * Same backward walk as KSSeed.xorPairs, but with keys 0x25 then 0x0d from the end.
     */
    public static String xorPairs(String str) {
        int len = str.length();

        char[] c = new char[len];
        len--;
        // walk from the end, alternating the two xor keys
        while (len >= 0) {
            c[len] = (char) (str.charAt(len--) ^ 0x25);
            if (len < 0) {
                return new String(c);
            }

            c[len] = (char) (str.charAt(len--) ^ 0xd);
        }


        return new String(c);
    }

    public static String decodeString(String s) {
        return s;
    }
}
