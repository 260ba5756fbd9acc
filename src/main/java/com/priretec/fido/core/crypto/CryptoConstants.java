/*
 * Holds shared crypto name constants, of which only AES_ALGORITHM and RSA_ALGORITHM carry standard
 * JCA algorithm names, plus a static XOR text decoder.
 */
package com.priretec.fido.core.crypto;

public class CryptoConstants {
    public static final String AES_ALGORITHM = "AES";
    public static final String KEY_ALIAS = "";
    public static final String KEY_STORE_TYPE = "";
    public static final String CIPHER_TRANSFORMATION = "";
    public static final String SIGNATURE_ALGORITHM = "";
    public static final String DIGEST_ALGORITHM = "";
    public static final String MAC_ALGORITHM = "";
    public static final String CURVE_NAME = "";
    public static final String PROVIDER_NAME = "";
    public static final String CHARSET_NAME = "";
    public static final String KEY_SPEC_NAME = "";
    public static final String PADDING_NAME = "";
    public static final String MODE_NAME = "";
    public static final String RSA_ALGORITHM = "RSA";

    /** Decodes text by XOR-ing its characters, from the end, alternately with 0x7a and 0x4a. */
    public static String xorText(String input) {
        char[] result = new char[input.length()];
        // Same scheme as TextResolver.decodeText but with 0x7a on the last character and 0x4a on
        // the one before. Because XOR undoes itself, running xorText twice gives back the input. A
        // null input throws NullPointerException at length().
        int idx = input.length() - 1;
        while (idx >= 0) {
            result[idx] = (char) (input.charAt(idx) ^ 0x7a);
            idx--;
            if (idx < 0) {
                return new String(result);
            }
            result[idx] = (char) (input.charAt(idx) ^ 0x4a);
            idx--;
        }
        return new String(result);
    }
}
