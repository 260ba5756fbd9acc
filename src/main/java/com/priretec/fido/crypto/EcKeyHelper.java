package com.priretec.fido.crypto;

import com.priretec.fido.core.message.ProtocolException2;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

/** UAF algorithms 5, 6 (SECP256K1 ECDSA SHA256): key encodings ECC_X962_RAW / DER. */
final class EcKeyHelper {
    private static final EcCurveKeys KEYS = new EcCurveKeys("secp256k1");

    private EcKeyHelper() {
    }

    static KeyPair generateKeyPair() throws ProtocolException2 {
        return KEYS.generateKeyPair();
    }

    static PrivateKey decodePrivateKey(byte[] input) throws ProtocolException2 {
        return KEYS.decodePrivateKey(input);
    }

    static byte[] convertEncoding(byte[] input) throws ProtocolException2 {
        return KEYS.convertEncoding(input);
    }

    static PublicKey decodePublicKey(byte[] input) throws ProtocolException2 {
        return KEYS.decodePublicKey(input);
    }

    static byte[] sign(byte[] data, PrivateKey key) throws ProtocolException2 {
        return KEYS.sign(data, key);
    }

    static boolean verify(byte[] data, byte[] signature, PublicKey key) throws ProtocolException2 {
        return KEYS.verify(data, signature, key);
    }

    /** DER signature to r||s. */
    static byte[] toRawSignature(byte[] der) throws ProtocolException2 {
        return EcCurveKeys.derToRaw(der);
    }

    /** r||s to DER signature. */
    static byte[] toDerSignature(byte[] raw) throws ProtocolException2 {
        return EcCurveKeys.rawToDer(raw);
    }
}
