package com.priretec.fido.uaf.auth.assertion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.priretec.fido.crypto.AlgorithmDispatcher;
import com.priretec.fido.uaf.auth.common.AuthException;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;

import org.junit.Test;

/** A registration assertion signed with a fresh key, encoded, decoded and verified. */
public class RegAssertionCodecTest {
    private static final short ALG_SECP256R1_RAW = 1;
    private static final short KEY_ECC_X962_DER = 257;

    private static KeyPair newKeyPair() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        g.initialize(new ECGenParameterSpec("secp256r1"));
        return g.generateKeyPair();
    }

    private RegAssertion signedAssertion(KeyPair kp) throws Exception {
        RegAssertion ra = new RegAssertion();
        ra.setAAID("0012#0001".getBytes(StandardCharsets.US_ASCII));
        ra.setAuthenticatorVersion((short) 1);
        ra.setAuthenticationMode((byte) 1);
        ra.setSignatureAlgAndEncoding(ALG_SECP256R1_RAW);
        ra.setPublicKeyAlgAndEncoding(KEY_ECC_X962_DER);
        ra.setFinalChallenge(new byte[32]);
        ra.setKeyId(new byte[]{7, 7, 7, 7});
        ra.setSignCounter(0);
        ra.setRegCounter(1);
        ra.setPublicKey(kp.getPublic().getEncoded());
        ra.setAttestationBasicFull(false);
        ra.setSignature(AlgorithmDispatcher.signGroupSixEncoded(ra.encodeAuthenticatorData(), kp.getPrivate()));
        return ra;
    }

    @Test
    public void registrationAssertion_roundTripsAndVerifies() throws Exception {
        KeyPair kp = newKeyPair();
        RegAssertion ra = signedAssertion(kp);

        RegAssertion decoded = new RegAssertionDecoder().decode(ra.encode());

        assertTrue(ra.matches(decoded));
        assertArrayEquals(ra.getPublicKey(), decoded.getPublicKey());
        assertTrue(AlgorithmDispatcher.verifyGroupSix(decoded.encodeAuthenticatorData(), decoded.getSignature(), kp.getPublic()));
    }

    @Test
    public void tamperedChallenge_failsVerification() throws Exception {
        KeyPair kp = newKeyPair();
        RegAssertion ra = signedAssertion(kp);
        ra.getFinalChallenge()[0] = 1;

        assertFalse(AlgorithmDispatcher.verifyGroupSix(ra.encodeAuthenticatorData(), ra.getSignature(), kp.getPublic()));
    }

    @Test(expected = AuthException.class)
    public void truncatedAssertion_rejected() throws Exception {
        byte[] encoded = signedAssertion(newKeyPair()).encode();
        byte[] cut = new byte[encoded.length - 3];
        System.arraycopy(encoded, 0, cut, 0, cut.length);

        new RegAssertionDecoder().decode(cut);
    }
}
