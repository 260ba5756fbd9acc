package com.dalleria.mvaccine.crypto;

// Opens a password-protected key envelope: the key is decrypted with a PBKDF2-derived SEED key, salted by the envelope's digest
public class BaseVerifier {
    static final int ITERATIONS = 1024;
    private byte[] key;
    private SignedEnvelope signedEnvelope;

    public BaseVerifier load(byte[] keyFile, byte[] password) throws CipherException {
        SignedEnvelope envelope = openEnvelope(keyFile, password);
        if (envelope == null) {
            throw new CipherException(-102);
        }
        this.key = unwrapContent(envelope.getWrappedKey(), password, envelope.getDigest());
        return this;
    }

    public byte[] getKey() {
        return key;
    }

    public SignedEnvelope getSignedEnvelope() {
        return signedEnvelope;
    }

    // null when the data is no envelope or the password does not open it
    public SignedEnvelope openEnvelope(byte[] data, byte[] password) {
        try {
            SignedEnvelope envelope = new SignedEnvelope(data);
            if (unwrapContent(envelope.getWrappedKey(), password, envelope.getDigest()) == null) {
                return null;
            }
            signedEnvelope = envelope;
            return envelope;
        } catch (CipherException | RuntimeException e) {
            return null;
        }
    }

    public byte[] unwrapContent(byte[] wrapped, byte[] password, byte[] salt) throws CipherException {
        PbkdfCipher cipher = new PbkdfCipher();
        cipher.key = cipher.pbkdf2(password, salt, ITERATIONS, 16);
        return cipher.decryptWithKey(wrapped, password, salt, ITERATIONS);
    }
}
