package com.dalleria.oms.asm.api.dialog.ui.mfinger.tee;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.spec.ECGenParameterSpec;

/** Keys held in the device's hardware key store (AndroidKeyStore), named by the key handle. */
public class TEE {
    private static final String PROVIDER = "AndroidKeyStore";

    static String alias(byte[] keyHandle) {
        StringBuilder sb = new StringBuilder();
        for (byte b : keyHandle) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    static KeyStore keyStore() throws Exception {
        KeyStore ks = KeyStore.getInstance(PROVIDER);
        ks.load(null);
        return ks;
    }

    /** Creates a P-256 signing key for the handle; false when the device key store cannot. */
    public boolean createKey(byte[] keyHandle) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, PROVIDER);
            generator.initialize(new KeyGenParameterSpec.Builder(alias(keyHandle), KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .build());
            generator.generateKeyPair();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** True when the key of the handle is there to sign with. */
    public boolean readyToSign(byte[] keyHandle) {
        signingHandle = keyHandle;
        try {
            return keyStore().containsAlias(alias(keyHandle));
        } catch (Exception e) {
            return false;
        }
    }

    public KeyStore.Entry getKey(byte[] keyHandle) {
        try {
            return keyStore().getEntry(alias(keyHandle), null);
        } catch (Exception e) {
            return null;
        }
    }

    private byte[] signingHandle;

    /** Signs with the key made ready by {@link #readyToSign}; null when it cannot. */
    public byte[] Sign(byte[] data) {
        try {
            java.security.Signature signature = java.security.Signature.getInstance("SHA256withECDSA");
            signature.initSign(((KeyStore.PrivateKeyEntry) getKey(signingHandle)).getPrivateKey());
            signature.update(data);
            return signature.sign();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean removeKey(byte[] keyHandle) {
        try {
            keyStore().deleteEntry(alias(keyHandle));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
