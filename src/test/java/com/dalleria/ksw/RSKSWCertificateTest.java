package com.dalleria.ksw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalleria.crypto.KSPkcs8Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The private-key password rules a certificate rests on: check, and change. */
@RunWith(RobolectricTestRunner.class)
public class RSKSWCertificateTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** PKCS#8 encrypted with seedCBCWithSHA1 (PBKDF1-SHA1, SEED-CBC), as NPKI keys are. */
    private static byte[] encryptKey(byte[] pkcs8, byte[] pwd) throws Exception {
        byte[] salt = {1, 2, 3, 4, 5, 6, 7, 8};
        int iter = 2048;
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        sha1.update(pwd);
        byte[] dk = sha1.digest(salt);
        for (int i = 1; i < iter; i++)
            dk = sha1.digest(dk);
        byte[] iv = Arrays.copyOf(sha1.digest(Arrays.copyOfRange(dk, 16, 20)), 16);
        Cipher c = Cipher.getInstance("SEED/CBC/PKCS5Padding", new BouncyCastleProvider());
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(dk, 16), "SEED"), new IvParameterSpec(iv));
        AlgorithmIdentifier alg = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.410.200004.1.15"),
                new DERSequence(new ASN1Encodable[]{new DEROctetString(salt), new ASN1Integer(iter)}));
        return new EncryptedPrivateKeyInfo(alg, c.doFinal(pkcs8)).getEncoded();
    }

    private static byte[] selfSigned(KeyPair kp) throws Exception {
        X500Name dn = new X500Name("CN=tester,O=dalleria,C=KR");
        return new JcaX509v3CertificateBuilder(dn, BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + 86400000L),
                dn, kp.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())).getEncoded();
    }

    @Test
    public void keyPassword_checkedAndChanged() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        KeyPair kp = g.generateKeyPair();
        byte[] certDer = selfSigned(kp);
        File certFile = dir.newFile("signCert.der");
        File keyFile = dir.newFile("signPri.key");
        Files.write(certFile.toPath(), certDer);
        Files.write(keyFile.toPath(), encryptKey(kp.getPrivate().getEncoded(), "pass1234".getBytes()));

        RSKSWCertificate cert = new RSKSWCertificate(certDer, null, certFile.getPath(), keyFile.getPath());
        assertTrue(cert.checkPassword("pass1234".getBytes()));
        assertFalse(cert.checkPassword("wrong999".getBytes()));

        assertEquals(0, new KSPkcs8Util().changePwd(keyFile.getPath(), "pass1234".getBytes(), "next5678".getBytes()));
        assertFalse(cert.checkPassword("pass1234".getBytes()));
        assertTrue(cert.checkPassword("next5678".getBytes()));
    }

    @Test
    public void certificateWhoseFileIsNotWrittenYetKeepsItsBytes() throws Exception {
        byte[] certDer = selfSigned(KeyPairGenerator.getInstance("RSA").generateKeyPair());
        RSKSWCertificate cert = new RSKSWCertificate(certDer, null, new File(dir.getRoot(), "signCert.der").getPath(), null);
        assertTrue(Arrays.equals(certDer, cert.getCertData()));
        assertFalse(cert.isGPKI());
    }
}
