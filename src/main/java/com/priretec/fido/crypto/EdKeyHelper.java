package com.priretec.fido.crypto;

import com.priretec.fido.core.message.ProtocolException2;

import org.spongycastle.asn1.ASN1OctetString;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.DEROctetString;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

/** UAF algorithms 3, 4 (RSASSA-PSS SHA256): key encodings RSA_2048_RAW (modulus||exponent) / DER. */
final class EdKeyHelper {
    private static final int MODULUS_LENGTH = 256;

    private EdKeyHelper() {
    }

    static KeyPair generateKeyPair() throws ProtocolException2 {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", EcCurveKeys.PROVIDER);
            g.initialize(2048);
            return g.generateKeyPair();
        } catch (Exception e) {
            throw new ProtocolException2(e.getMessage());
        }
    }

    static PrivateKey decodePrivateKey(byte[] input) throws ProtocolException2 {
        try {
            return KeyFactory.getInstance("RSA", EcCurveKeys.PROVIDER).generatePrivate(new PKCS8EncodedKeySpec(input));
        } catch (Exception e) {
            throw new ProtocolException2(e.getMessage());
        }
    }

    /** SubjectPublicKeyInfo -> modulus(256)||exponent. */
    static byte[] convertEncoding(byte[] spki) throws ProtocolException2 {
        try {
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA", EcCurveKeys.PROVIDER).generatePublic(new X509EncodedKeySpec(spki));
            byte[] n = key.getModulus().toByteArray();
            byte[] e = key.getPublicExponent().toByteArray();
            byte[] out = new byte[MODULUS_LENGTH + 4];
            int nl = Math.min(n.length, MODULUS_LENGTH);
            System.arraycopy(n, n.length - nl, out, MODULUS_LENGTH - nl, nl);
            int el = Math.min(e.length, 4);
            System.arraycopy(e, e.length - el, out, out.length - el, el);
            return out;
        } catch (Exception e) {
            throw new ProtocolException2(e.getMessage());
        }
    }

    static PublicKey decodePublicKey(byte[] raw) throws ProtocolException2 {
        if (raw == null || raw.length <= MODULUS_LENGTH)
            throw new ProtocolException2();
        try {
            byte[] n = new byte[MODULUS_LENGTH];
            byte[] e = new byte[raw.length - MODULUS_LENGTH];
            System.arraycopy(raw, 0, n, 0, n.length);
            System.arraycopy(raw, MODULUS_LENGTH, e, 0, e.length);
            return KeyFactory.getInstance("RSA", EcCurveKeys.PROVIDER)
                    .generatePublic(new RSAPublicKeySpec(new BigInteger(1, n), new BigInteger(1, e)));
        } catch (Exception ex) {
            throw new ProtocolException2(ex.getMessage());
        }
    }

    /** @return the plain signature value */
    static byte[] sign(byte[] data, PrivateKey key) throws ProtocolException2 {
        try {
            Signature s = Signature.getInstance("SHA256withRSAandMGF1", EcCurveKeys.PROVIDER);
            s.initSign(key);
            s.update(data);
            return s.sign();
        } catch (Exception e) {
            throw new ProtocolException2(e.getMessage());
        }
    }

    static boolean verify(byte[] data, byte[] signature, PublicKey key) throws ProtocolException2 {
        try {
            Signature s = Signature.getInstance("SHA256withRSAandMGF1", EcCurveKeys.PROVIDER);
            s.initVerify(key);
            s.update(data);
            return s.verify(signature);
        } catch (java.security.SignatureException e) {
            return false;
        } catch (Exception e) {
            throw new ProtocolException2(e.getMessage());
        }
    }

    /** plain signature -> DER OCTET STRING. */
    static byte[] toRawSignature(byte[] signature) throws ProtocolException2 {
        try {
            return new DEROctetString(signature).getEncoded("DER");
        } catch (Exception e) {
            throw new ProtocolException2(e.getMessage());
        }
    }

    /** DER OCTET STRING -> plain signature. */
    static byte[] toDerSignature(byte[] der) throws ProtocolException2 {
        try {
            return ASN1OctetString.getInstance(ASN1Primitive.fromByteArray(der)).getOctets();
        } catch (Exception e) {
            throw new ProtocolException2(e.getMessage());
        }
    }
}
