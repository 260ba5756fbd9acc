package com.dalleria.oms.asm.api.proc_dialog;

import android.os.Message;

import com.dalleria.oms.asm.session.AuthDatabase;
import com.dalleria.oms.asm.session.AuthenticatorInfoRecord;
import com.dalleria.oms.asm.session.RegisterInfo;
import com.dalleria.oms.asm.util.Base64Helper;
import com.dalleria.oms.auth.message.AuthenticateRequest;
import com.dalleria.oms.auth.message.TlvPacket;
import com.dalleria.oms.auth.operation.RegistrationProcessor;
import com.dalleria.oms.auth.storage.AuthenticatorStore;
import com.priretec.fido.codec.TlvMessage;
import com.priretec.fido.crypto.CryptoUtils;
import com.priretec.fido.sw.asm.api.ASMProcessorActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ASM Register: verifies the user, sends the authenticator its register command (TLV) and
 * answers the client with the registration assertion; the new key is recorded in the ASM database.
 */
public class ASMRegisterHandler extends ASMHandlerBase {
    private AuthenticatorInfoRecord info;

    public ASMRegisterHandler(ASMProcessorActivity owner, String message, AuthDatabase asmDb, AuthenticatorStore authDb) {
        super(owner, null, message, asmDb, authDb);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == STAGE_START) {
            info = authenticator();
            if (info == null) {
                respond(STATUS_ERROR, null);
                return;
            }
            verifyUser();
        } else if (msg.what == STAGE_USER_VERIFIED) {
            if (!isVerified(msg.getData())) {
                respond(STATUS_USER_CANCELLED, null);
                return;
            }
            register();
        }
    }

    private void register() {
        String appId = request.getArg("appID");
        String username = request.getArg("username");
        String finalChallenge = request.getArg("finalChallenge");
        String attestationType = request.getArg("attestationType");
        if (appId == null || username == null || finalChallenge == null || attestationType == null) {
            respond(STATUS_ERROR, null);
            return;
        }
        try {
            TlvPacket command = new TlvPacket();
            command.setProtocolVersion((byte) info.getAuthenticatorIndex());
            command.setAttestation(bytes(appId));
            command.setPublicKey(CryptoUtils.hash(bytes(finalChallenge)));
            command.setSignature(bytes(username));
            command.setFlags(Short.parseShort(attestationType));
            command.setKeyHandle(keyHandleAccessToken(appId, info.getAaid()));
            command.setExtensions(asmDb.getUvToken(info.getAaid()));

            byte[] answer = new RegistrationProcessor().processRequest(context, command.encode(), null, null);
            AuthenticateRequest response = AuthenticateRequest.parse(answer);
            if (response.getStatus() != 0 || response.getKeyHandle() == null) {
                respond(response.getStatus() == 2 ? STATUS_ACCESS_DENIED : STATUS_ERROR, null);
                return;
            }
            TlvMessage assertion = response.getKeyHandle();

            RegisterInfo registration = new RegisterInfo();
            registration.setAaid(info.getAaid());
            registration.setAppId(appId);
            registration.setCallerId(callerId());
            registration.setPersonaId(personaId());
            registration.setKeyId(Base64Helper.encodeToString(assertion.getPayload()));
            registration.setKeyHandle(Base64Helper.encodeToString(response.getExtraData()));
            registration.setTimestamp(System.currentTimeMillis());
            if (!asmDb.insertRegisterInfo(registration)) {
                respond(STATUS_ERROR, null);
                return;
            }

            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("assertionScheme", info.getAssertionScheme());
            data.put("assertion", Base64Helper.encodeToString(assertion.toBytes()));
            respond(STATUS_OK, data);
        } catch (Exception e) {
            respond(STATUS_ERROR, null);
        }
    }
}
