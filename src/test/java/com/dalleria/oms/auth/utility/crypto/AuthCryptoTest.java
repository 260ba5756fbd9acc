package com.dalleria.oms.auth.utility.crypto;

import static org.junit.Assert.assertEquals;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;

/** The authenticator's own crypto rules: certificate dates, context tags and RSA signature blocks. */
public class AuthCryptoTest {
    @Test
    public void dateMovedNineHoursPastTheYearEndStartsTheNextYear() {
        // the separators are hidden strings, empty in this build
        assertEquals("20231111", new CertificateInfo().formatDate("231111111010Z", "."));
        assertEquals("202411", new CertificateInfo().formatDate("231231201010Z", "."));
    }

    @Test
    public void primitiveContextTagKeepsItsNumber() throws Exception {
        // [1] IMPLICIT, as a certificate's issuerUniqueID
        assertEquals(1, new BerCodec().decodeContext(new byte[]{(byte) 0x81, 1, 0}, 0).mode);
    }

    @Test
    public void sha1WithRsaSignatureVerifies() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keyPair = generator.generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keyPair.getPrivate());
        signer.update("hello".getBytes());
        byte[] publicKey = SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded()).parsePublicKey().getEncoded();

        assertEquals(0, new RsaPkcs1Codec().verifyPublic(new BigNumberCodec(publicKey), "hello".getBytes(), signer.sign()));
    }
}
