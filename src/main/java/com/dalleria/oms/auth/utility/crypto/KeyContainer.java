package com.dalleria.oms.auth.utility.crypto;

import com.dalleria.crypto.KSPkcs8Util;

/** A private key file opened with its password: {@link #key} holds the decrypted PKCS#8 key. */
public class KeyContainer {
    public CipherInfo key;

    public void load(byte[] encryptedKey, byte[] password) throws Exception {
        key = new CipherInfo(new KSPkcs8Util().getDecryptedPrivateKey(encryptedKey, password));
    }
}
