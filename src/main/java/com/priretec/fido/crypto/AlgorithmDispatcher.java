/*
 * Routes signing and verification to one of three key helpers in six groups, two per helper: one
 * group passes signature bytes unchanged and the other converts them. Each sign method named
 * Encoded returns the helper's toRawSignature output. Its matching verify group (One for Ed, Four
 * for Ec, Six for Rsa) runs the helper's toDerSignature before verify. CryptoUtils chooses the
 * group from a short algorithm id.
 */
package com.priretec.fido.crypto;

import com.priretec.fido.core.message.ProtocolException2;

import java.security.PrivateKey;
import java.security.PublicKey;

public class AlgorithmDispatcher {
    /**
     * Takes the converted form made by signGroupOneEncoded; toDerSignature turns it back into the
     * form EdKeyHelper.sign produced before verifying.
     */
    public static boolean verifyGroupOne(byte[] data, byte[] signature, PublicKey publicKey) throws ProtocolException2 {
        return EdKeyHelper.verify(data, EdKeyHelper.toDerSignature(signature), publicKey);
    }

    /**
     * Passes the signature unchanged, so it must already be in the form EdKeyHelper.sign returns,
     * as signGroupTwo gives it.
     */
    public static boolean verifyGroupTwo(byte[] data, byte[] signature, PublicKey publicKey) throws ProtocolException2 {
        return EdKeyHelper.verify(data, signature, publicKey);
    }

    public static boolean verifyGroupThree(byte[] data, byte[] signature, PublicKey publicKey) throws ProtocolException2 {
        return EcKeyHelper.verify(data, signature, publicKey);
    }

    public static boolean verifyGroupFour(byte[] data, byte[] signature, PublicKey publicKey) throws ProtocolException2 {
        return EcKeyHelper.verify(data, EcKeyHelper.toDerSignature(signature), publicKey);
    }

    public static boolean verifyGroupFive(byte[] data, byte[] signature, PublicKey publicKey) throws ProtocolException2 {
        return RsaKeyHelper.verify(data, signature, publicKey);
    }

    public static boolean verifyGroupSix(byte[] data, byte[] signature, PublicKey publicKey) throws ProtocolException2 {
        return RsaKeyHelper.verify(data, RsaKeyHelper.toDerSignature(signature), publicKey);
    }

    /**
     * Runs the helper's sign, then toRawSignature on its output; verifyGroupOne undoes that step
     * when checking.
     */
    public static byte[] signGroupOneEncoded(byte[] data, PrivateKey privateKey) throws ProtocolException2 {
        return EdKeyHelper.toRawSignature(EdKeyHelper.sign(data, privateKey));
    }

    public static byte[] signGroupTwo(byte[] data, PrivateKey privateKey) throws ProtocolException2 {
        return EdKeyHelper.sign(data, privateKey);
    }

    public static byte[] signGroupThree(byte[] data, PrivateKey privateKey) throws ProtocolException2 {
        return EcKeyHelper.sign(data, privateKey);
    }

    public static byte[] signGroupFourEncoded(byte[] data, PrivateKey privateKey) throws ProtocolException2 {
        return EcKeyHelper.toRawSignature(EcKeyHelper.sign(data, privateKey));
    }

    public static byte[] signGroupFive(byte[] data, PrivateKey privateKey) throws ProtocolException2 {
        return RsaKeyHelper.sign(data, privateKey);
    }

    public static byte[] signGroupSixEncoded(byte[] data, PrivateKey privateKey) throws ProtocolException2 {
        return RsaKeyHelper.toRawSignature(RsaKeyHelper.sign(data, privateKey));
    }
}
