package com.dalleria.oms.asm.api.proc_dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.dalleria.oms.asm.command.ASMRequest;
import com.dalleria.oms.asm.command.ASMResponse;
import com.dalleria.oms.asm.context.AdditionalInfoContext;
import com.dalleria.oms.asm.context.TicketOnInfoContext;
import com.dalleria.oms.asm.session.AuthDatabase;
import com.dalleria.oms.asm.session.AuthenticatorInfoRecord;
import com.dalleria.oms.auth.storage.AuthenticatorStore;
import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.crypto.CryptoUtils;
import com.priretec.fido.sw.asm.api.ASMProcessorActivity;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * What the ASM request handlers share: the request, the stores, the stage the handler waits in,
 * the user-verification screen and the answer to the FIDO client.
 */
abstract class ASMHandlerBase extends Handler {
    /** ASM status codes. */
    static final short STATUS_OK = 0;
    static final short STATUS_ERROR = 1;
    static final short STATUS_ACCESS_DENIED = 2;
    static final short STATUS_USER_CANCELLED = 3;

    static final int STAGE_START = 1;
    static final int STAGE_USER_VERIFIED = 2;

    static final String PIN_SCREEN = "com.dalleria.oms.asm.api.dialog.ui.pin.NewPinActivity";

    protected final ASMProcessorActivity owner;
    protected final String message;
    protected final AuthDatabase asmDb;
    protected final AuthenticatorStore authDb;
    protected Context context;
    protected AdditionalInfoContext additionalInfo;
    protected TicketOnInfoContext ticketOnInfo;
    protected ASMRequest request;
    protected int currentStage = STAGE_START;

    ASMHandlerBase(ASMProcessorActivity owner, Context context, String message, AuthDatabase asmDb, AuthenticatorStore authDb) {
        super(Looper.getMainLooper());
        this.owner = owner;
        this.context = context;
        this.message = message;
        this.asmDb = asmDb;
        this.authDb = authDb;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAdditionalInfo(AdditionalInfoContext additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public void setTicketOnInfo(TicketOnInfoContext ticketOnInfo) {
        this.ticketOnInfo = ticketOnInfo;
    }

    public int getCurrentStage() {
        return currentStage;
    }

    public void startStage() {
        currentStage = STAGE_START;
        sendEmptyMessage(STAGE_START);
    }

    public void release() {
        removeCallbacksAndMessages(null);
        context = null;
    }

    /** The authenticator the request names, or null. */
    AuthenticatorInfoRecord authenticator() {
        request = ASMRequest.parse(message);
        if (request == null || request.getAuthenticatorIndex() == null) {
            return null;
        }
        return asmDb.getAuthenticatorByIndex(request.getAuthenticatorIndex());
    }

    /** Asks the user to verify on the PIN screen; its result comes back in stage STAGE_USER_VERIFIED. */
    void verifyUser() {
        currentStage = STAGE_USER_VERIFIED;
        Intent intent = new Intent().setClassName(context, PIN_SCREEN);
        intent.putExtra("", owner.getResultReceiver());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The verification screen answers 0 when the user was verified. */
    static boolean isVerified(Bundle result) {
        return result != null && result.getInt("", -1) == 0;
    }

    String callerId() {
        return context.getPackageName();
    }

    static String personaId() {
        return String.valueOf(Process.myUid() / 100000);
    }

    /** KHAccessToken = SHA-256(AppID | ASMToken | PersonaID | CallerID). */
    byte[] keyHandleAccessToken(String appId, String aaid) throws ProtocolException2 {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] asmToken = asmDb.getAsmToken(aaid);
        out.write(bytes(appId), 0, bytes(appId).length);
        if (asmToken != null) {
            out.write(asmToken, 0, asmToken.length);
        }
        out.write(bytes(personaId()), 0, bytes(personaId()).length);
        out.write(bytes(callerId()), 0, bytes(callerId()).length);
        return CryptoUtils.hash(out.toByteArray());
    }

    static byte[] bytes(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    static String toJson(short status, Object responseData) {
        ASMResponse response = new ASMResponse();
        response.setErrorCode(status);
        response.setResponseData(responseData);
        return response.toJson();
    }

    /** Answers the FIDO client. */
    void respond(short status, Object responseData) {
        Bundle bundle = new Bundle();
        bundle.putString("", toJson(status, responseData));
        owner.responseToFidoClient(bundle, -1);
    }
}
