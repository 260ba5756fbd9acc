package com.dalleria.oms.asm.api.proc_dialog;

import android.os.Message;

import com.dalleria.oms.asm.session.AuthDatabase;
import com.dalleria.oms.asm.session.AuthenticatorInfoRecord;
import com.dalleria.oms.asm.util.Base64Helper;
import com.dalleria.oms.auth.message.AuthMessage;
import com.dalleria.oms.auth.message.KeyValueFrame;
import com.dalleria.oms.auth.message.TlvMessage;
import com.dalleria.oms.auth.operation.AuthResponder;
import com.dalleria.oms.auth.storage.AuthenticatorStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.priretec.fido.crypto.CryptoUtils;
import com.priretec.fido.sw.asm.api.ASMProcessorActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ASM Authenticate: verifies the user, lets the user confirm the transaction text, sends the
 * authenticator its sign command (TLV) and answers the client with the signed assertion. When
 * several users hold keys the user picks one first.
 */
public class ASMAuthenticateHandler extends ASMHandlerBase {
    static final int STAGE_TRANSACTION_CONFIRMED = 6;
    static final int STAGE_USER_SELECTED = 11;

    private AuthenticatorInfoRecord info;
    private byte[][] keyHandles;
    private KeyValueFrame[] candidates;

    public ASMAuthenticateHandler(ASMProcessorActivity owner, String message, AuthDatabase asmDb, AuthenticatorStore authDb) {
        super(owner, null, message, asmDb, authDb);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case STAGE_START:
                info = authenticator();
                if (info == null) {
                    respond(STATUS_ERROR, null);
                    return;
                }
                keyHandles = keyHandles();
                verifyUser();
                break;
            case STAGE_USER_VERIFIED:
                if (!isVerified(msg.getData())) {
                    respond(STATUS_USER_CANCELLED, null);
                    return;
                }
                String transaction = transactionText();
                if (transaction != null) {
                    currentStage = STAGE_TRANSACTION_CONFIRMED;
                    owner.openTransactionContentConfirmDialog(transaction);
                    return;
                }
                sign();
                break;
            case STAGE_TRANSACTION_CONFIRMED:
                if (!msg.getData().getBoolean("", false)) {
                    respond(STATUS_USER_CANCELLED, null);
                    return;
                }
                sign();
                break;
            case STAGE_USER_SELECTED:
                int selected = msg.getData().getInt("", -1);
                if (candidates == null || selected < 0 || selected >= candidates.length) {
                    respond(STATUS_USER_CANCELLED, null);
                    return;
                }
                keyHandles = new byte[][]{candidates[selected].getValueData()};
                sign();
                break;
            default:
                break;
        }
    }

    /** The stored key handles of the requested keys (all of the app's keys when it names none). */
    private byte[][] keyHandles() {
        String appId = request.getArg("appID");
        List<byte[]> handles = new ArrayList<byte[]>();
        JsonElement keyIds = request.getArgs().get("keyIDs");
        if (keyIds != null && keyIds.isJsonArray() && ((JsonArray) keyIds).size() > 0) {
            for (JsonElement keyId : (JsonArray) keyIds) {
                String handle = asmDb.getKeyHandle(info.getAaid(), appId, callerId(), personaId(), keyId.getAsString());
                if (handle != null) {
                    handles.add(Base64Helper.decode(handle));
                }
            }
        } else {
            String[] all = asmDb.getKeyHandlesByAppId(info.getAaid(), appId);
            if (all != null) {
                for (String handle : all) {
                    handles.add(Base64Helper.decode(handle));
                }
            }
        }
        return handles.toArray(new byte[0][]);
    }

    private String transactionText() {
        JsonElement transactions = request.getArgs().get("transaction");
        if (transactions == null || !transactions.isJsonArray() || ((JsonArray) transactions).size() == 0) {
            return null;
        }
        JsonElement content = ((JsonArray) transactions).get(0).getAsJsonObject().get("content");
        return content == null ? null : new String(Base64Helper.decode(content.getAsString()));
    }

    private void sign() {
        String appId = request.getArg("appID");
        try {
            AuthMessage command = new AuthMessage();
            command.setVersion((byte) info.getAuthenticatorIndex());
            command.setPrefix(bytes(appId));
            command.setChallenge(CryptoUtils.hash(bytes(request.getArg("finalChallenge"))));
            String transaction = transactionText();
            command.setContext(transaction == null ? null : bytes(transaction));
            command.setResponse(keyHandleAccessToken(appId, info.getAaid()));
            command.setNonce(asmDb.getUvToken(info.getAaid()));
            command.setItems(keyHandles);

            TlvMessage response = TlvMessage.parse(new AuthResponder().processRequest(context, command.toBytes(), null));
            if (response.getVersion() != 0) {
                respond(response.getVersion() == 2 ? STATUS_ACCESS_DENIED : STATUS_ERROR, null);
                return;
            }
            if (response.getKey() == null && response.getEntries() != null && response.getEntries().length > 1) {
                candidates = response.getEntries();
                currentStage = STAGE_USER_SELECTED;
                owner.openSelectUserNameDialog(candidates);
                return;
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("assertionScheme", info.getAssertionScheme());
            data.put("assertion", Base64Helper.encodeToString(response.getKey().encode()));
            respond(STATUS_OK, data);
        } catch (Exception e) {
            respond(STATUS_ERROR, null);
        }
    }
}
