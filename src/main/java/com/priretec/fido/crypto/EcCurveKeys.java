package com.priretec.fido.crypto;

import com.priretec.fido.core.message.ProtocolException2;

import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.jce.provider.BouncyCastleProvider;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/** ECDSA-SHA256 키/서명 (곡선 이름으로). 공개키 raw = 0x04||X||Y, 서명 raw = r||s. */
final class EcCurveKeys {
    static final Provider PROVIDER = new BouncyCastleProvider();

    private final String curve;

    EcCurveKeys(String curve) {
        this.curve = curve;
    }

    KeyPair generateKeyPair() throws ProtocolException2 {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("EC", PROVIDER);
            g.initialize(new ECGenParameterSpec(curve));
            return g.generateKeyPair();
        } catch (Exception e) {
            throw new ProtocolException2(e.getMessage());
        }
    }

    PrivateKey decodePrivateKey(byte[] pkcs8) throws ProtocolException2 {
        try {
            return KeyFactory.getInstance("EC", PROVIDER).generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
        } catch (Exception e) {
            throw new ProtocolException2(e.getMessage());
        }
    }

    /** X.509 SubjectPublicKeyInfo -> raw 점. */
    byte[] convertEncoding(byte[] spki) throws ProtocolException2 {
        try {
            ECPublicKey key = (ECPublicKey) KeyFactory.getInstance("EC", PROVIDER).generatePublic(new X509EncodedKeySpec(spki));
            byte[] out = new byte[65];
            out[0] = 4;
            put(key.getW().getAffineX(), out, 1);
            put(key.getW().getAffineY(), out, 33);
            return out;
        } catch (Exception e) {
            throw new ProtocolException2(e.getMessage());
        }
    }

    /** raw 점 -> 공개키. */
    PublicKey decodePublicKey(byte[] raw) throws ProtocolException2 {
        if (raw == null || raw.length != 65 || raw[0] != 4)
            throw new ProtocolException2();
        try {
            AlgorithmParameters params = AlgorithmParameters.getInstance("EC", PROVIDER);
            params.init(new ECGenParameterSpec(curve));
            ECParameterSpec spec = params.getParameterSpec(ECParameterSpec.class);
            ECPoint w = new ECPoint(new BigInteger(1, slice(raw, 1, 32)), new BigInteger(1, slice(raw, 33, 32)));
            return KeyFactory.getInstance("EC", PROVIDER).generatePublic(new ECPublicKeySpec(w, spec));
        } catch (Exception e) {
            throw new ProtocolException2(e.getMessage());
        }
    }

    /** @return DER 서명 */
    byte[] sign(byte[] data, PrivateKey key) throws ProtocolException2 {
        try {
            Signature s = Signature.getInstance("SHA256withECDSA", PROVIDER);
            s.initSign(key);
            s.update(data);
            return s.sign();
        } catch (Exception e) {
            throw new ProtocolException2(e.getMessage());
        }
    }

    boolean verify(byte[] data, byte[] derSignature, PublicKey key) throws ProtocolException2 {
        try {
            Signature s = Signature.getInstance("SHA256withECDSA", PROVIDER);
            s.initVerify(key);
            s.update(data);
            return s.verify(derSignature);
        } catch (java.security.SignatureException e) {
            return false;
        } catch (Exception e) {
            throw new ProtocolException2(e.getMessage());
        }
    }

    /** DER -> r||s */
    static byte[] derToRaw(byte[] der) throws ProtocolException2 {
        try {
            ASN1Sequence seq = (ASN1Sequence) ASN1Primitive.fromByteArray(der);
            byte[] out = new byte[64];
            put(ASN1Integer.getInstance(seq.getObjectAt(0)).getValue(), out, 0);
            put(ASN1Integer.getInstance(seq.getObjectAt(1)).getValue(), out, 32);
            return out;
        } catch (Exception e) {
            throw new ProtocolException2(e.getMessage());
        }
    }

    /** r||s -> DER */
    static byte[] rawToDer(byte[] raw) throws ProtocolException2 {
        if (raw == null || raw.length != 64)
            throw new ProtocolException2();
        try {
            ASN1EncodableVector v = new ASN1EncodableVector();
            v.add(new ASN1Integer(new BigInteger(1, slice(raw, 0, 32))));
            v.add(new ASN1Integer(new BigInteger(1, slice(raw, 32, 32))));
            return new DERSequence(v).getEncoded("DER");
        } catch (Exception e) {
            throw new ProtocolException2(e.getMessage());
        }
    }

    private static void put(BigInteger v, byte[] out, int off) {
        byte[] b = v.toByteArray();
        int n = Math.min(b.length, 32);
        System.arraycopy(b, b.length - n, out, off + 32 - n, n);
    }

    private static byte[] slice(byte[] b, int off, int len) {
        byte[] r = new byte[len];
        System.arraycopy(b, off, r, 0, len);
        return r;
    }
}
