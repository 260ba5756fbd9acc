/*
 * Loads a native library when the class is initialized and declares the native entry points that
 * the package calls. verify is the only Java logic: it maps the certificate's signature algorithm
 * to a numeric code, calls nativePkcs1Verify, and turns a negative result into an exception.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.dalleria.oms.asm.session.AuthenticatorInfoReader;

public class KSNative {
    static {
        // Runs once at class initialization, so if the library is missing, the first use of the
        // class fails with UnsatisfiedLinkError.
        System.loadLibrary(CipherInfo.decryptString(""));

    }

    /**
     * alg stays 0 when the algorithm matches neither name. A result of 0 or more is returned, and
     * a negative one throws.
     */
    public static int verify(byte[] data, byte[] signature, byte[] cert) throws Exception {
        int alg = 0, result;


        CertificateInfo certWrapper = new CertificateInfo(cert);

        if (certWrapper.signatureAlgorithm.equals(""))

            alg = 8;
        else if (certWrapper.signatureAlgorithm.equals(""))

            alg = 9;

        result = nativePkcs1Verify(data, data.length, cert, cert.length, signature, signature.length, alg);


        DebugLog.logDebug(new StringBuilder().insert(0, AuthenticatorInfoReader.unscramble("")).append(result).toString());

        if (result < 0) {
            throw new Exception(CipherInfo.decryptString(""));
        }

        return result;
    }


    static native int nativeGetDHPubKey(byte[] pubKey);

    static native int nativeGetDHK(byte[] peerPubKey, byte[] blob);

    static native int nativePkcs1Sign(byte[] cert, byte[] pubKey, int pubKeyLen, byte[] text, int textLen, int alg);

    static native int nativePkcs1SignOther(byte[] cert, byte[] pubKey, int pubKeyLen, byte[] text, int textLen, int alg);

    static native int nativePkcs1SignWithHash(byte[] cert, byte[] pubKey, int pubKeyLen, byte[] text, int textLen, int alg);

    static native int nativePkcs1SignOtherWithHash(byte[] cert, byte[] pubKey, int pubKeyLen, byte[] text, int textLen, int alg);

    static native int nativeEmeEncrypt(byte[] out, byte[] key, int keyLen, byte[] text, int textLen);

    static native int nativePbeDecode(byte[] out, byte[] key, int keyLen, byte[] input, int inputLen);

    static native int nativePkcs1Verify(byte[] data, int dataLen, byte[] cert, int certLen, byte[] signature, int signatureLen, int alg);
}
