package com.dalleria.oms.auth.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.priretec.fido.core.message.ProtocolException2;

import org.junit.Test;

/** Authenticator TLV frames: little-endian tag/length, round trip and rejection of bad lengths. */
public class TlvFrameCodecTest {

    @Test
    public void counterFrame_parsesLittleEndianTlv() throws Exception {
        // tag 0x3604, length 6, [tag 0x2808, length 2, counter 0x0102]
        byte[] tlv = {0x04, 0x36, 0x06, 0x00, 0x08, 0x28, 0x02, 0x00, 0x02, 0x01};

        assertEquals(Short.valueOf((short) 0x0102), CounterFrame.parse(tlv).getCounter());
        CounterFrame frame = new CounterFrame();
        frame.setCounter((short) 0x0102);
        assertArrayEquals(tlv, frame.encode());
    }

    @Test
    public void keyValueFrame_roundTrip() throws Exception {
        KeyValueFrame frame = new KeyValueFrame(new byte[]{1, 2, 3}, new byte[]{9, 8});

        byte[] encoded = frame.encode();

        assertEquals(4 + 4 + 3 + 4 + 2, encoded.length);
        assertTrue(frame.matches(KeyValueFrame.parse(encoded)));
    }

    @Test(expected = ProtocolException2.class)
    public void keyValueFrame_rejectsWrongOuterLength() throws Exception {
        byte[] encoded = new KeyValueFrame(new byte[]{1}, new byte[]{2}).encode();
        encoded[2]++;

        KeyValueFrame.parse(encoded);
    }
}
