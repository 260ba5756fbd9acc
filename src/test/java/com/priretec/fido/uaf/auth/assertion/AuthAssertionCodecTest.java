package com.priretec.fido.uaf.auth.assertion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** An authentication assertion serialized and decoded back: signed data and signature each keep their bytes. */
public class AuthAssertionCodecTest {

    @Test
    public void decodedAssertionKeepsSignedDataAndSignature() throws Exception {
        AuthAssertion aa = new AuthAssertion();
        aa.setAAID("0012#0001".getBytes(StandardCharsets.US_ASCII));
        aa.setAuthenticatorVersion((short) 1);
        aa.setAuthenticationMode((byte) 1);
        aa.setSignatureAlgAndEncoding((short) 1);
        aa.setAuthnrNonce(new byte[8]);
        aa.setFinalChallenge(new byte[32]);
        aa.setKeyId(new byte[]{7, 7, 7, 7});
        aa.setSignCounter(1);
        aa.setSignature(new byte[]{1, 2, 3, 4, 5});

        AuthAssertion decoded = new AuthAssertionDecoder().decode(aa.serialize());

        assertTrue(aa.matches(decoded));
        assertArrayEquals(aa.encodeSignedData(), decoded.getSignedData());
    }
}
