package com.dalleria.oms.asm.api.proc_dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.dalleria.oms.asm.session.AuthDatabase;
import com.dalleria.oms.asm.session.AuthenticatorInfoRecord;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** ASM GetInfo: the authenticators the ASM holds, as the ASM response's Authenticators list. */
public class ASMGetInfoHandler extends ASMHandlerBase {
    private Intent lastResponse;

    public ASMGetInfoHandler(Context context, String message, AuthDatabase asmDb) {
        super(null, context, message, asmDb, null);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == STAGE_START) {
            lastResponse = getInfo(true);
        }
    }

    public Intent getLastResponse() {
        return lastResponse;
    }

    /** The answer to GetInfo; only the allowed authenticators unless {@code availableForPrincipal} is false. */
    public Intent getInfo(boolean availableForPrincipal) {
        Intent intent = new Intent();
        AuthenticatorInfoRecord[] records = asmDb == null ? null : asmDb.getAuthenticators(!availableForPrincipal);
        if (records == null) {
            intent.putExtra("", toJson(STATUS_ERROR, null));
            return intent;
        }
        Gson gson = new Gson();
        List<Map<String, Object>> authenticators = new ArrayList<Map<String, Object>>();
        for (AuthenticatorInfoRecord record : records) {
            Map<String, Object> a = new LinkedHashMap<String, Object>();
            a.put("authenticatorIndex", record.getAuthenticatorIndex());
            a.put("asmVersions", gson.fromJson(record.getAsmVersions(), Object.class));
            a.put("isUserEnrolled", record.isUserEnrolled());
            a.put("hasSettings", record.hasSettings());
            a.put("aaid", record.getAaid());
            a.put("assertionScheme", record.getAssertionScheme());
            a.put("authenticationAlgorithm", record.getAuthenticationAlg());
            a.put("attestationTypes", gson.fromJson(record.getAuthenticatorType(), Object.class));
            a.put("userVerification", record.getUserVerification());
            a.put("keyProtection", record.getKeyProtection());
            a.put("matcherProtection", record.getMatcherProtection());
            a.put("attachmentHint", record.getAttachmentHint());
            a.put("isSecondFactorOnly", record.isSecondFactorOnly());
            a.put("isRoamingAuthenticator", record.isRoamingAuthenticator());
            a.put("tcDisplayContentType", record.getTcContentType());
            a.put("title", record.getTitle());
            a.put("description", record.getDescription());
            a.put("icon", record.getIcon());
            authenticators.add(a);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("Authenticators", authenticators);
        intent.putExtra("", toJson(STATUS_OK, data));
        return intent;
    }
}
