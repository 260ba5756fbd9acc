package org.alvivik.mobile.cryptoutil;

// The transformations and IV the key store's ciphers use
public final class CryptoPreferences {
    private static String symmetricTransformation = "AES/CBC/PKCS7Padding";
    private static String asymmetricTransformation = "RSA/ECB/PKCS1Padding";
    private static byte[] initialVector;

    private CryptoPreferences() {
    }

    public static void setSymmetricTransformation(String transformation) {
        symmetricTransformation = transformation;
    }

    public static String getSymmetricTransformation() {
        return symmetricTransformation;
    }

    public static void setAsymmetricTransformation(String transformation) {
        asymmetricTransformation = transformation;
    }

    public static String getAsymmetricTransformation() {
        return asymmetricTransformation;
    }

    public static void setInitialVector(byte[] iv) {
        initialVector = iv.clone();
    }

    public static byte[] getInitialVector() {
        return initialVector == null ? null : initialVector.clone();
    }
}
