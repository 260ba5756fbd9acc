/*
 * Declares JNI entry points for signing, verifying, encryption, Diffie-Hellman and password-based
 * decoding, backed by a native library that the static initializer loads before any native call
 * can run. pkcs1Verify is the only Java wrapper. It reads the key format from the signature bytes
 * and maps it to a mode flag. It then passes data, signature and key, each with its length, to the
 * native verifier and turns a negative native result into an exception.
 */
package com.dalleria.mvaccine.crypto;

public final class KSNative {
    static native int nativeEmeEncrypt(byte[] bArr, byte[] bArr2, int i, byte[] bArr3, int i2);

    static native int nativeGetDHK(byte[] bArr, byte[] bArr2);

    static native int nativeGetDHPubKey(byte[] bArr);

    static native int nativePbeDecode(byte[] bArr, byte[] bArr2, int i, byte[] bArr3, int i2);

    static native int nativePkcs1Sign(byte[] bArr, byte[] bArr2, int i, byte[] bArr3, int i2, int i3);

    static native int nativePkcs1SignOther(byte[] bArr, byte[] bArr2, int i, byte[] bArr3, int i2, int i3);

    static native int nativePkcs1SignOtherWithHash(byte[] bArr, byte[] bArr2, int i, byte[] bArr3, int i2, int i3);

    static native int nativePkcs1SignWithHash(byte[] bArr, byte[] bArr2, int i, byte[] bArr3, int i2, int i3);

    static native int nativePkcs1Verify(byte[] bArr, int i, byte[] bArr2, int i2, byte[] bArr3, int i3, int i4);

    public static int pkcs1Verify(byte[] data, byte[] key, byte[] signature) throws Exception {
        int i = 9;
        LicenseInfo info = new LicenseInfo(signature);
        String keysize = info.keyFormat;
        // The key format selects the mode passed to the native verifier
        if (keysize.equals("")) {
            i = 8;
        } else if (!keysize.equals("")) {
            i = 0;
        }
        int ret = nativePkcs1Verify(data, data.length, signature, signature.length, key, key.length, i);
        StringUtils.verifyText(PbkdfCipher.decodeString("") + ret);
        // Negative native codes become a generic exception, so callers only ever receive
        // non-negative results.
        if (ret >= 0) {
            return ret;
        }
        throw new Exception(ErrorText.decodeString(""));
    }

    static {
        System.loadLibrary(PbkdfCipher.decodeString(""));
    }
}
