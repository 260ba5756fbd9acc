package com.priretec.fido.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.priretec.fido.core.message.ProtocolException2;

import org.junit.Test;

/** The authentication assertion body (SecureMessage) as encoded and parsed back by TlvParser2. */
public class SecureMessageCodecTest {

    private static SecureMessage message() {
        SecureMessage sm = new SecureMessage();
        sm.setSerialNumber("0012#0001".getBytes());
        sm.setKind((short) 1);
        sm.setVersion((byte) 2);
        sm.setOption((short) 1);
        sm.setPublicKey(new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        sm.setSignature(new byte[32]);
        sm.setExtra(new byte[]{9, 9});
        sm.setNonce(new byte[]{5, 5, 5, 5});
        sm.setSequence(3);
        sm.setPayload(new byte[]{42, 43});
        return sm;
    }

    @Test
    public void encodeThenParse_keepsEveryField() throws Exception {
        SecureMessage sm = message();

        SecureMessage parsed = new TlvParser2().parse(sm.encode());

        assertTrue(sm.matches(parsed));
        assertArrayEquals(sm.encodeHeader(), parsed.getSignedData());
    }

    @Test(expected = ProtocolException2.class)
    public void wrongRootTag_rejected() throws Exception {
        byte[] encoded = message().encode();
        encoded[0] ^= 1;

        new TlvParser2().parse(encoded);
    }

    @Test
    public void messageWithoutVersionDoesNotMatch() {
        SecureMessage withoutVersion = message();
        withoutVersion.setVersion(null);

        assertFalse(message().matches(withoutVersion));
    }
}
