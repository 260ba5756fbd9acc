package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWUtils;

import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.ASN1OctetString;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.ASN1Set;
import org.spongycastle.asn1.DERBitString;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.pkcs.Attribute;
import org.spongycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.spongycastle.asn1.pkcs.PBES2Parameters;
import org.spongycastle.asn1.pkcs.PBKDF2Params;
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.spongycastle.asn1.pkcs.PrivateKeyInfo;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

/**
 * 암호화된 개인키(PKCS#8 EncryptedPrivateKeyInfo) 처리.
 * 암호화: SEED-CBC, 키 유도는 PBKDF1-SHA1(seedCBCWithSHA1) 또는 PBES2/PBKDF2.
 */
public final class KSPkcs8Util {
    private static final ASN1ObjectIdentifier SEED_CBC_WITH_SHA1 = new ASN1ObjectIdentifier("1.2.410.200004.1.15");
    private static final ASN1ObjectIdentifier SEED_CBC = new ASN1ObjectIdentifier("1.2.410.200004.1.4");
    /** 신원확인용 난수(randomNum) 속성 */
    private static final ASN1ObjectIdentifier RANDOM_NUM = new ASN1ObjectIdentifier("1.2.410.200004.10.1.3");
    private static final int ERR_PASSWORD = -8102;

    /** 비밀번호로 개인키를 풀어 PrivateKeyInfo DER 를 반환한다. */
    public byte[] getDecryptedPrivateKey(byte[] encrypted, byte[] pwd) throws RSKSWException {
        if (encrypted == null || pwd == null)
            throw new RSKSWException(-8002);
        EncryptedPrivateKeyInfo info;
        try {
            info = EncryptedPrivateKeyInfo.getInstance(encrypted);
        } catch (IllegalArgumentException e) {
            throw new RSKSWException(-8002, e.getMessage());
        }
        byte[][] keyIv = deriveKeyIv(info.getEncryptionAlgorithm(), pwd);
        byte[] plain;
        try {
            plain = KSCrypto.symDecrypt(info.getEncryptedData(), keyIv[1], keyIv[0], 2, 2, 4);
            PrivateKeyInfo.getInstance(plain);
        } catch (RSKSWException | IllegalArgumentException e) {
            throw new RSKSWException(ERR_PASSWORD);
        }
        return plain;
    }

    public boolean checkPwd(byte[] encrypted, byte[] pwd) throws RSKSWException {
        try {
            getDecryptedPrivateKey(encrypted, pwd);
            return true;
        } catch (RSKSWException e) {
            if (e.getErrorCode() == ERR_PASSWORD)
                return false;
            throw e;
        }
    }

    /** 개인키 파일의 비밀번호를 바꾼다. 0 성공. */
    public int changePwd(String keyPath, byte[] pwd, byte[] newPwd) throws RSKSWException {
        byte[] encrypted;
        try {
            encrypted = RSKSWUtils.readFile(keyPath);
        } catch (IOException e) {
            throw new RSKSWException(-8002, e.getMessage());
        }
        byte[] plain = getDecryptedPrivateKey(encrypted, pwd);
        AlgorithmIdentifier alg = EncryptedPrivateKeyInfo.getInstance(encrypted).getEncryptionAlgorithm();
        byte[] salt = new KSRand().getRand(8);
        AlgorithmIdentifier newAlg;
        if (PKCSObjectIdentifiers.id_PBES2.equals(alg.getAlgorithm())) {
            PBES2Parameters p = PBES2Parameters.getInstance(alg.getParameters());
            int iter = PBKDF2Params.getInstance(p.getKeyDerivationFunc().getParameters()).getIterationCount().intValue();
            newAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.id_PBES2, new PBES2Parameters(
                    new org.spongycastle.asn1.pkcs.KeyDerivationFunc(PKCSObjectIdentifiers.id_PBKDF2, new PBKDF2Params(salt, iter)),
                    new org.spongycastle.asn1.pkcs.EncryptionScheme(SEED_CBC, new DEROctetString(new KSRand().getRand(16)))));
        } else {
            int iter = ASN1Integer.getInstance(ASN1Sequence.getInstance(alg.getParameters()).getObjectAt(1)).getValue().intValue();
            newAlg = new AlgorithmIdentifier(SEED_CBC_WITH_SHA1, new DERSequence(new ASN1Encodable[]{new DEROctetString(salt), new ASN1Integer(iter)}));
        }
        byte[][] keyIv = deriveKeyIv(newAlg, newPwd);
        byte[] enc = KSCrypto.symEncrypt(plain, keyIv[1], keyIv[0], 2, 2, 4);
        try {
            byte[] out = new EncryptedPrivateKeyInfo(newAlg, enc).getEncoded();
            FileOutputStream fos = new FileOutputStream(new File(keyPath));
            fos.write(out);
            fos.close();
        } catch (IOException e) {
            throw new RSKSWException(-8002, e.getMessage());
        }
        return 0;
    }

    /** 인증서와 개인키가 한 쌍인지 확인한다. 0 성공. */
    public int selfVerify(String certPath, String keyPath, byte[] pwd, byte[] newPwd) throws RSKSWException {
        try {
            KSX509Util cert = new KSX509Util(RSKSWUtils.readFile(certPath));
            byte[] plain = getDecryptedPrivateKey(RSKSWUtils.readFile(keyPath), pwd);
            RSAPrivateCrtKey key = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(stripAttributes(plain)));
            ASN1Sequence pub = ASN1Sequence.getInstance(cert.getSubjectPublicKey_ByteArray());
            BigInteger modulus = ASN1Integer.getInstance(pub.getObjectAt(0)).getValue();
            return modulus.equals(key.getModulus()) ? 0 : -8002;
        } catch (IOException | java.security.GeneralSecurityException | ClassCastException | IllegalArgumentException e) {
            throw new RSKSWException(-8002, e.getMessage());
        }
    }

    /** 개인키의 신원확인용 난수(randomNum 속성)를 반환한다. */
    public byte[] getRandom(byte[] encrypted, byte[] pwd) throws RSKSWException {
        PrivateKeyInfo info = PrivateKeyInfo.getInstance(getDecryptedPrivateKey(encrypted, pwd));
        ASN1Set attrs = info.getAttributes();
        if (attrs != null) {
            for (int i = 0; i < attrs.size(); i++) {
                Attribute a = Attribute.getInstance(attrs.getObjectAt(i));
                if (RANDOM_NUM.equals(a.getAttrType())) {
                    ASN1Encodable v = a.getAttrValues().getObjectAt(0);
                    return v instanceof DERBitString ? ((DERBitString) v).getBytes() : ASN1OctetString.getInstance(v).getOctets();
                }
            }
        }
        throw new RSKSWException(-8002);
    }

    private static byte[] stripAttributes(byte[] plain) throws IOException {
        PrivateKeyInfo info = PrivateKeyInfo.getInstance(plain);
        return new PrivateKeyInfo(info.getPrivateKeyAlgorithm(), info.parsePrivateKey()).getEncoded();
    }

    private static byte[][] deriveKeyIv(AlgorithmIdentifier alg, byte[] pwd) throws RSKSWException {
        try {
            if (SEED_CBC_WITH_SHA1.equals(alg.getAlgorithm())) {
                ASN1Sequence p = ASN1Sequence.getInstance(alg.getParameters());
                byte[] salt = ASN1OctetString.getInstance(p.getObjectAt(0)).getOctets();
                int iter = ASN1Integer.getInstance(p.getObjectAt(1)).getValue().intValue();
                MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
                sha1.update(pwd);
                sha1.update(salt);
                byte[] dk = sha1.digest();
                for (int i = 1; i < iter; i++)
                    dk = sha1.digest(dk);
                byte[] iv = Arrays.copyOf(sha1.digest(Arrays.copyOfRange(dk, 16, 20)), 16);
                return new byte[][]{Arrays.copyOf(dk, 16), iv};
            }
            if (PKCSObjectIdentifiers.id_PBES2.equals(alg.getAlgorithm())) {
                PBES2Parameters p = PBES2Parameters.getInstance(alg.getParameters());
                PBKDF2Params kdf = PBKDF2Params.getInstance(p.getKeyDerivationFunc().getParameters());
                byte[] key = new KSPkcs5().PBKDF2(pwd, kdf.getSalt(), kdf.getIterationCount().intValue(), 16);
                byte[] iv = ASN1OctetString.getInstance(p.getEncryptionScheme().getParameters()).getOctets();
                return new byte[][]{key, iv};
            }
        } catch (java.security.NoSuchAlgorithmException | IllegalArgumentException | ClassCastException e) {
            throw new RSKSWException(-8002, e.getMessage());
        }
        throw new RSKSWException(-8002);
    }
}
