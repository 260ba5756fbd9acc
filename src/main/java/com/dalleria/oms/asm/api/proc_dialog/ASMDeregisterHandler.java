package com.dalleria.oms.asm.api.proc_dialog;

import android.os.Message;

import com.dalleria.oms.asm.session.AuthDatabase;
import com.dalleria.oms.asm.session.AuthenticatorInfoRecord;
import com.dalleria.oms.asm.util.Base64Helper;
import com.dalleria.oms.auth.message.CounterFrame;
import com.dalleria.oms.auth.message.TlvFrame;
import com.dalleria.oms.auth.operation.KeyDeregistrar;
import com.dalleria.oms.auth.storage.AuthenticatorStore;
import com.priretec.fido.sw.asm.api.ASMProcessorActivity;

/**
 * ASM Deregister: sends the authenticator its deregister command (TLV) for the key and drops the
 * key's registration from the ASM database.
 */
public class ASMDeregisterHandler extends ASMHandlerBase {
    public ASMDeregisterHandler(ASMProcessorActivity owner, String message, AuthDatabase asmDb, AuthenticatorStore authDb) {
        super(owner, null, message, asmDb, authDb);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != STAGE_START) {
            return;
        }
        AuthenticatorInfoRecord info = authenticator();
        if (info == null) {
            respond(STATUS_ERROR, null);
            return;
        }
        String appId = request.getArg("appID");
        String keyId = request.getArg("keyID");
        try {
            TlvFrame command = new TlvFrame();
            command.setType((byte) info.getAuthenticatorIndex());
            command.setExtra(bytes(appId));
            command.setBody(Base64Helper.decode(keyId));
            command.setTrailer(keyHandleAccessToken(appId, info.getAaid()));

            CounterFrame response = CounterFrame.parse(new KeyDeregistrar().deregister(context, command.encode()));
            if (response.getCounter() != 0) {
                respond(STATUS_ERROR, null);
                return;
            }
            asmDb.deleteRegisterInfo(info.getAaid(), keyId);
            respond(STATUS_OK, null);
        } catch (Exception e) {
            respond(STATUS_ERROR, null);
        }
    }
}
