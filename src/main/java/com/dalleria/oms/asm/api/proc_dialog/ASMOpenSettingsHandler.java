package com.dalleria.oms.asm.api.proc_dialog;

import android.os.Message;

import com.dalleria.oms.asm.session.AuthDatabase;
import com.dalleria.oms.asm.session.AuthenticatorInfoRecord;
import com.priretec.fido.sw.asm.api.ASMProcessorActivity;

/** ASM OpenSettings: the built-in authenticators have no settings screen, so only those that say they have one answer OK. */
public class ASMOpenSettingsHandler extends ASMHandlerBase {
    public ASMOpenSettingsHandler(ASMProcessorActivity owner, String message, AuthDatabase asmDb) {
        super(owner, null, message, asmDb, null);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == STAGE_START) {
            AuthenticatorInfoRecord info = authenticator();
            respond(info != null && info.hasSettings() ? STATUS_OK : STATUS_ERROR, null);
        }
    }
}
