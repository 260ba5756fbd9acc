package zenvetia.core.crypto.x509;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.spongycastle.asn1.x509.BasicConstraints;
import org.spongycastle.asn1.x509.CRLReason;
import org.spongycastle.asn1.x509.KeyUsage;
import org.spongycastle.cert.X509v2CRLBuilder;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

import zenvetia.core.provider.ZenveTia;

public class X509CertificateFactoryTest {
    private static final long DAY = 24L * 3600 * 1000;
    private static KeyPair caKeys;
    private static KeyPair userKeys;
    private static Date notBefore;
    private static byte[] caDer;
    private static byte[] userDer;
    private static byte[] crlDer;

    @BeforeClass
    public static void makeCertificatesAndCrl() throws Exception {
        if (Security.getProvider(ZenveTia.NAME) == null) {
            Security.addProvider(new ZenveTia());
        }
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        caKeys = kpg.generateKeyPair();
        userKeys = kpg.generateKeyPair();
        notBefore = new Date((System.currentTimeMillis() / 1000 - 3600) * 1000);
        org.spongycastle.asn1.x500.X500Name ca = new org.spongycastle.asn1.x500.X500Name("C=KR,O=Zen Bank,CN=Zen Root");
        org.spongycastle.asn1.x500.X500Name user = new org.spongycastle.asn1.x500.X500Name("C=KR,O=Zen Bank,OU=Retail,CN=Hong Gildong");
        caDer = new JcaX509v3CertificateBuilder(ca, BigInteger.ONE, notBefore, new Date(notBefore.getTime() + 365 * DAY), ca,
                caKeys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate())).getEncoded();
        userDer = new JcaX509v3CertificateBuilder(ca, BigInteger.valueOf(4242), notBefore, new Date(notBefore.getTime() + 30 * DAY), user,
                userKeys.getPublic())
                .addExtension(org.spongycastle.asn1.x509.Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation))
                .addExtension(org.spongycastle.asn1.x509.Extension.basicConstraints, false, new BasicConstraints(false))
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate())).getEncoded();
        X509v2CRLBuilder crl = new X509v2CRLBuilder(ca, notBefore);
        crl.setNextUpdate(new Date(notBefore.getTime() + 7 * DAY));
        crl.addCRLEntry(BigInteger.valueOf(4242), notBefore, CRLReason.keyCompromise);
        crl.addCRLEntry(BigInteger.valueOf(77), notBefore, CRLReason.superseded);
        crlDer = crl.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate())).getEncoded();
    }

    private static X509Certificate jdk(byte[] der) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    @Test
    public void buildsACertificateFromDer() throws Exception {
        X509CertImpl cert = (X509CertImpl) new X509CertificateFactory().engineGenerateCertificate(userDer);
        X509Certificate expected = jdk(userDer);

        assertEquals(3, cert.getVersion());
        assertEquals(BigInteger.valueOf(4242), cert.getSerialNumber());
        assertEquals(expected.getSubjectX500Principal().getName(), cert.getSubjectDN().getName());
        assertEquals(expected.getIssuerX500Principal().getName(), cert.getIssuerX500Name().getName());
        assertEquals(expected.getNotAfter().getTime() / 1000, cert.getNotAfter().getTime() / 1000);
        assertEquals("SHA256withRSA", cert.getSigAlgName());
        assertEquals(userKeys.getPublic(), cert.getPublicKey());
        assertArrayEquals(Arrays.copyOf(expected.getKeyUsage(), 8), cert.getKeyUsage());
        assertTrue(cert.getCriticalExtensionOIDs().contains("2.5.29.15"));
        assertTrue(cert.getNonCriticalExtensionOIDs().contains("2.5.29.19"));
        assertArrayEquals(userDer, cert.getEncoded());
        assertArrayEquals(expected.getTBSCertificate(), cert.getTBSCertificate());
        cert.checkValidity();
        cert.verify(caKeys.getPublic());
    }

    @Test
    public void aCriticalExtensionItDoesNotReadIsReported() throws Exception {
        byte[] der = new JcaX509v3CertificateBuilder(new org.spongycastle.asn1.x500.X500Name("CN=Zen Root"), BigInteger.TEN, notBefore,
                new Date(notBefore.getTime() + DAY), new org.spongycastle.asn1.x500.X500Name("CN=Odd"), userKeys.getPublic())
                .addExtension(new org.spongycastle.asn1.ASN1ObjectIdentifier("1.2.410.99999.1"), true, org.spongycastle.asn1.DERNull.INSTANCE)
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate())).getEncoded();

        assertTrue(((X509CertImpl) new X509CertificateFactory().engineGenerateCertificate(der)).hasUnsupportedCriticalExtension());
        assertFalse(((X509CertImpl) new X509CertificateFactory().engineGenerateCertificate(userDer)).hasUnsupportedCriticalExtension());
    }

    @Test(expected = CertificateException.class)
    public void verifyRefusesAnotherKey() throws Exception {
        ((X509CertImpl) new X509CertificateFactory().engineGenerateCertificate(userDer)).verify(userKeys.getPublic());
    }

    @Test(expected = CertificateException.class)
    public void verifyRefusesATamperedCertificate() throws Exception {
        byte[] der = userDer.clone();
        int at = indexOf(der, "Gildong".getBytes());
        der[at] = 'X';
        ((X509CertImpl) new X509CertificateFactory().engineGenerateCertificate(der)).verify(caKeys.getPublic());
    }

    @Test
    public void buildsCertificatesFromAPkcs7Bundle() throws Exception {
        byte[] p7 = CertificateFactory.getInstance("X.509")
                .generateCertPath(Arrays.asList(jdk(userDer), jdk(caDer))).getEncoded("PKCS7");
        Collection<?> certs = new X509CertificateFactory().engineGenerateCertificates(new ByteArrayInputStream(p7));
        assertEquals(2, certs.size());
        for (Object c : certs) {
            X509CertImpl cert = (X509CertImpl) c;
            assertTrue(Arrays.equals(userDer, cert.getEncoded()) || Arrays.equals(caDer, cert.getEncoded()));
            cert.verify(caKeys.getPublic());
        }
    }

    @Test(expected = CertificateException.class)
    public void aPlainCertificateIsNotAPkcs7Bundle() throws Exception {
        new X509CertificateFactory().engineGenerateCertificates(new ByteArrayInputStream(userDer));
    }

    @Test
    public void buildsACrlAndFindsTheRevokedCertificate() throws Exception {
        X509CRLImpl crl = (X509CRLImpl) new X509CertificateFactory().engineGenerateCRL(new ByteArrayInputStream(crlDer));
        X509CertImpl user = (X509CertImpl) new X509CertificateFactory().engineGenerateCertificate(userDer);
        X509CertImpl root = (X509CertImpl) new X509CertificateFactory().engineGenerateCertificate(caDer);

        assertEquals(root.getSubjectDN().getName(), crl.getIssuerDN().getName());
        assertEquals(notBefore.getTime() / 1000, crl.getThisUpdate().getTime() / 1000);
        assertEquals(notBefore.getTime() / 1000 + 7 * DAY / 1000, crl.getNextUpdate().getTime() / 1000);
        assertEquals(2, crl.getRevokedCertificates().size());
        assertTrue(crl.isRevoked(user));
        assertEquals(String.valueOf(CRLReason.keyCompromise), crl.getRevokedReasonCode());
        assertFalse(crl.isRevoked(root));
        X509CRLEntry entry = crl.getRevokedCertificate(BigInteger.valueOf(77));
        assertEquals(notBefore.getTime() / 1000, entry.getRevocationDate().getTime() / 1000);
        assertNull(crl.getRevokedCertificate(BigInteger.TEN));
        assertArrayEquals(crlDer, crl.getEncoded());
        crl.verify(caKeys.getPublic());
    }

    @Test
    public void buildsCrlsFromAPkcs7Bundle() throws Exception {
        org.spongycastle.cms.CMSSignedDataGenerator gen = new org.spongycastle.cms.CMSSignedDataGenerator();
        gen.addCRL(new org.spongycastle.cert.X509CRLHolder(crlDer));
        byte[] p7 = gen.generate(new org.spongycastle.cms.CMSProcessableByteArray(new byte[0])).getEncoded();
        Collection<?> crls = new X509CertificateFactory().engineGenerateCRLs(new ByteArrayInputStream(p7));
        assertEquals(1, crls.size());
        assertArrayEquals(crlDer, ((X509CRLImpl) crls.iterator().next()).getEncoded());
    }

    @Test
    public void aCrlOrCertificateArrivingInPiecesIsReadWhole() throws Exception {
        X509CRLImpl crl = (X509CRLImpl) new X509CertificateFactory().engineGenerateCRL(inTwoPieces(crlDer));
        X509CertImpl user = (X509CertImpl) new X509CertificateFactory().engineGenerateCertificate(inTwoPieces(userDer));

        assertArrayEquals(crlDer, crl.getEncoded());
        assertArrayEquals(userDer, user.getEncoded());
    }

    // like a network stream: the second half is available only after the first has been read
    private static java.io.InputStream inTwoPieces(byte[] der) {
        int half = der.length / 2;
        return new java.io.SequenceInputStream(new ByteArrayInputStream(der, 0, half),
                new ByteArrayInputStream(der, half, der.length - half));
    }

    @Test(expected = NoSuchProviderException.class)
    public void crlVerifyNeedsTheProviderNamed() throws Exception {
        ((X509CRLImpl) new X509CertificateFactory().engineGenerateCRL(new ByteArrayInputStream(crlDer)))
                .verify(caKeys.getPublic(), "NoSuchProvider");
    }

    private static int indexOf(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
