package org.alvivik.mobile.authenticator.data.source;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.alvivik.mobile.cryptoutil.exception.CryptoException;
import org.alvivik.mobile.exception.IllegalImplementException;

// The device key store holding the authenticator's keys. Its type is a setting: "AndroidKeyStore" on a device,
// any in-memory key store type (e.g. "PKCS12") where the device store is absent.
public class AndroidKeyStoreDAO {
    public static String keyStoreType = "AndroidKeyStore";
    private static KeyStore memoryStore;

    // Hidden-string holder: returns its argument unchanged
    public static String decode(String value) {
        return value;
    }

    private static boolean isDeviceStore() {
        return "AndroidKeyStore".equals(keyStoreType);
    }

    private KeyStore keyStore() throws IllegalImplementException {
        try {
            if (isDeviceStore()) {
                KeyStore store = KeyStore.getInstance(keyStoreType);
                store.load(null);
                return store;
            }
            synchronized (AndroidKeyStoreDAO.class) {
                if (memoryStore == null || !memoryStore.getType().equalsIgnoreCase(keyStoreType)) {
                    memoryStore = KeyStore.getInstance(keyStoreType);
                    memoryStore.load(null, null);
                }
                return memoryStore;
            }
        } catch (Exception e) {
            throw new IllegalImplementException(e.toString());
        }
    }

    public boolean containsAlias(String alias) throws IllegalImplementException {
        try {
            return keyStore().containsAlias(alias);
        } catch (java.security.KeyStoreException e) {
            throw new IllegalImplementException(e.toString());
        }
    }

    public boolean containsAliasStartWith(String prefix) throws IllegalImplementException {
        for (String alias : aliases()) {
            if (alias.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public KeyStore.Entry getEntry(String alias) throws IllegalImplementException, CryptoException {
        try {
            return keyStore().getEntry(alias, isDeviceStore() ? null : new KeyStore.PasswordProtection(new char[0]));
        } catch (java.security.GeneralSecurityException e) {
            throw new CryptoException(alias, e);
        }
    }

    public void removeEntry(String alias) throws IllegalImplementException {
        try {
            keyStore().deleteEntry(alias);
        } catch (java.security.KeyStoreException e) {
            throw new IllegalImplementException(e.toString());
        }
    }

    public void removeEntryStartWith(String prefix) throws IllegalImplementException {
        for (String alias : aliases()) {
            if (alias.startsWith(prefix)) {
                removeEntry(alias);
            }
        }
    }

    public SecretKey generateSymkey(String alias) throws IllegalImplementException, CryptoException {
        try {
            if (isDeviceStore()) {
                KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, keyStoreType);
                generator.init(new KeyGenParameterSpec.Builder(alias,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .setRandomizedEncryptionRequired(false)
                        .build());
                return generator.generateKey();
            }
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            SecretKey key = generator.generateKey();
            keyStore().setEntry(alias, new KeyStore.SecretKeyEntry(key), new KeyStore.PasswordProtection(new char[0]));
            return key;
        } catch (java.security.GeneralSecurityException e) {
            throw new CryptoException(alias, e);
        }
    }

    public KeyPair generateAsymkey(Context context, String alias) throws IllegalImplementException, CryptoException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, keyStoreType);
            generator.initialize(new KeyGenParameterSpec.Builder(alias,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                    .build());
            return generator.generateKeyPair();
        } catch (java.security.GeneralSecurityException e) {
            throw new CryptoException(alias, e);
        }
    }

    private ArrayList<String> aliases() throws IllegalImplementException {
        try {
            return Collections.list(keyStore().aliases());
        } catch (java.security.KeyStoreException e) {
            throw new IllegalImplementException(e.toString());
        }
    }
}
