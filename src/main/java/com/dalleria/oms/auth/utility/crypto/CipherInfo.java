package com.dalleria.oms.auth.utility.crypto;

import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.ASN1Set;
import org.spongycastle.asn1.DERBitString;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.DERSet;
import org.spongycastle.asn1.pkcs.PrivateKeyInfo;

/**
 * A private key record: a PKCS#8 PrivateKeyInfo and the random value ("counter") kept in its
 * attributes. The static methods are hidden-string holders that return their argument unchanged.
 */
public final class CipherInfo {
    /** Attribute holding the key owner's random value (KISA identifyData random). */
    static final ASN1ObjectIdentifier RANDOM_ATTRIBUTE = new ASN1ObjectIdentifier("1.2.410.200004.10.1.1.3");

    private byte[] encoded;
    private byte[] keyBytes;
    private byte[] counter;

    public CipherInfo() {
    }

    public CipherInfo(byte[] record) throws CryptoException2 {
        encoded = record;
        keyBytes = record;
        try {
            PrivateKeyInfo info = PrivateKeyInfo.getInstance(record);
            ASN1Set attributes = info.getAttributes();
            if (attributes != null) {
                for (ASN1Encodable attribute : attributes) {
                    ASN1Sequence seq = ASN1Sequence.getInstance(attribute);
                    if (RANDOM_ATTRIBUTE.equals(seq.getObjectAt(0))) {
                        ASN1Set values = ASN1Set.getInstance(seq.getObjectAt(1));
                        counter = DERBitString.getInstance(values.getObjectAt(0)).getBytes();
                    }
                }
                keyBytes = new PrivateKeyInfo(info.getPrivateKeyAlgorithm(), info.parsePrivateKey()).getEncoded();
            }
        } catch (Exception e) {
            throw new CryptoException2(e.toString());
        }
    }

    /** The PrivateKeyInfo {@code key} with {@code counter} added as its random attribute. */
    public byte[] encode(byte[] key, byte[] counter) throws CryptoException2 {
        try {
            PrivateKeyInfo info = PrivateKeyInfo.getInstance(key);
            if (counter == null) {
                return info.getEncoded();
            }
            ASN1Set attributes = new DERSet(new DERSequence(new ASN1Encodable[]{
                    RANDOM_ATTRIBUTE, new DERSet(new DERBitString(counter))}));
            return new PrivateKeyInfo(info.getPrivateKeyAlgorithm(), info.parsePrivateKey(), attributes).getEncoded();
        } catch (Exception e) {
            throw new CryptoException2(e.toString());
        }
    }

    public byte[] getKeyBytes() {
        return keyBytes;
    }

    public byte[] getCounter() {
        return counter;
    }

    public byte[] toBytes() {
        return encoded;
    }

    public static String decipher(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeText(String s) {
        return s;
    }

    public static String xorDecode(String s) {
        return s;
    }

    public static String decryptString(String s) {
        return s;
    }
}
