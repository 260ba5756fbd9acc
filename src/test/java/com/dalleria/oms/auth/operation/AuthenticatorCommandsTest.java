package com.dalleria.oms.auth.operation;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dalleria.oms.auth.message.AuthMessage;
import com.dalleria.oms.auth.message.AuthenticateRequest;
import com.dalleria.oms.auth.message.CounterFrame;
import com.dalleria.oms.auth.message.TlvFrame;
import com.dalleria.oms.auth.message.TlvMessage;
import com.dalleria.oms.auth.message.TlvPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The authenticator's commands, TLV in and TLV out. A well-formed command goes on to the
 * authenticator store, whose database name is hidden in the first commit, so these run the
 * checks that come before it: a command the authenticator cannot read is answered with status 1.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticatorCommandsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void registerCommandWithAWrongLengthIsAnsweredWithAnErrorTlv() throws Exception {
        TlvPacket command = new TlvPacket();
        command.setProtocolVersion((byte) 0);
        command.setPublicKey(new byte[32]);
        command.setSignature("user".getBytes());
        command.setFlags((short) 0x3E08);
        command.setKeyHandle(new byte[32]);
        byte[] raw = command.encode();
        raw[3]++; // length header no longer matches the command

        byte[] answer = new RegistrationProcessor().processRequest(context, raw, null, null);

        assertEquals(Short.valueOf((short) 1), AuthenticateRequest.parse(answer).getStatus());
    }

    @Test
    public void signCommandWithoutTheFinalChallengeIsAnsweredWithAnErrorTlv() throws Exception {
        AuthMessage command = new AuthMessage();
        command.setVersion((byte) 0);
        command.setChallenge(new byte[32]);
        command.setResponse(new byte[32]);
        byte[] raw = command.toBytes();
        raw[9] = 0; // the tag after the authenticator index is no longer the final challenge

        byte[] answer = new AuthResponder().processRequest(context, raw, null);

        assertEquals(1, TlvMessage.parse(answer).getVersion());
    }

    @Test
    public void deregisterCommandOfAnotherTypeIsAnsweredWithAnErrorTlv() throws Exception {
        TlvFrame command = new TlvFrame();
        command.setType((byte) 0);
        command.setBody(new byte[32]);
        command.setTrailer(new byte[32]);
        byte[] raw = command.encode();
        raw[0] = 0; // not a deregister command

        byte[] answer = new KeyDeregistrar().deregister(context, raw);

        assertEquals(Short.valueOf((short) 1), CounterFrame.parse(answer).getCounter());
    }
}
