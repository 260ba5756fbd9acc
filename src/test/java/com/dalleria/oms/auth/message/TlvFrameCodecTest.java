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

    @Test(expected = ProtocolException2.class)
    public void protocolHeader_rejectsLengthBelowItsFixedFields() throws Exception {
        // tag 0x280B, length 7: six bytes short of the 13 fixed bytes
        byte[] header = {0x0B, 0x28, 0x07, 0x00, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        ProtocolHeader.parse(header);
    }

    @Test(timeout = 10000, expected = ProtocolException2.class)
    public void authMessage_rejectsCodeEntryWhoseLengthHasTheHighBitSet() throws Exception {
        AuthMessage2 message = new AuthMessage2();
        message.setStatus((byte) 0);
        message.setSessionId(new byte[9]);
        message.setMode((short) 1);
        message.setType((byte) 1);
        message.setTimestamp(0);
        message.setFlags((short) 0);
        message.setCounter((short) 0);
        message.setLimit((short) 0);
        message.setSequence((short) 0);
        message.setData(new byte[]{1});
        message.setCodes(new Short[]{0});
        byte[] encoded = message.toBytes();
        encoded[encoded.length - 4] = (byte) 0xFC; // the code entry's length: 0xFFFC
        encoded[encoded.length - 3] = (byte) 0xFF;

        AuthMessage2.parse(encoded);
    }

    @Test
    public void tlvPacket_payloadLengthCountsEachFieldsTagAndLength() {
        TlvPacket packet = new TlvPacket();
        packet.setPublicKey(new byte[3]);
        packet.setSignature(new byte[2]);

        assertEquals(4 + 3 + 4 + 2, packet.getPayloadLength());
    }

    @Test
    public void tlvMessage_withNeitherEntriesNorKeyMatchesItsCopy() throws Exception {
        TlvMessage message = new TlvMessage();
        message.setVersion((short) 1);
        byte[] encoded = message.toBytes();

        assertTrue(TlvMessage.parse(encoded).matches(TlvMessage.parse(encoded)));
    }
}
