package com.dalleria.oms.asm.api.proc_dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.dalleria.oms.asm.session.AuthDatabase;
import com.dalleria.oms.asm.session.AuthenticatorInfoRecord;
import com.dalleria.oms.asm.session.RegisterInfo;
import com.priretec.fido.sw.asm.api.ASMProcessorActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** ASM GetRegistrations: the caller's registered keys of the authenticator, grouped by AppID. */
public class ASMGetRegistrationsHandler extends ASMHandlerBase {
    public ASMGetRegistrationsHandler(ASMProcessorActivity owner, String message, AuthDatabase asmDb) {
        super(owner, null, message, asmDb, null);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == STAGE_START) {
            Bundle bundle = new Bundle();
            bundle.putString("", answer());
            owner.responseToFidoClient(bundle, -1);
        }
    }

    public Intent getRegistrations(Intent intent) {
        Intent result = new Intent();
        result.putExtra("", answer());
        return result;
    }

    private String answer() {
        AuthenticatorInfoRecord info = asmDb == null ? null : authenticator();
        if (info == null) {
            return toJson(STATUS_ERROR, null);
        }
        Map<String, List<String>> keyIdsByApp = new LinkedHashMap<String, List<String>>();
        List<RegisterInfo> all = asmDb.getAllRegisterInfos();
        if (all != null) {
            for (RegisterInfo registration : all) {
                if (info.getAaid().equals(registration.getAaid()) && callerId().equals(registration.getCallerId())) {
                    if (!keyIdsByApp.containsKey(registration.getAppId())) {
                        keyIdsByApp.put(registration.getAppId(), new ArrayList<String>());
                    }
                    keyIdsByApp.get(registration.getAppId()).add(registration.getKeyId());
                }
            }
        }
        List<Map<String, Object>> appRegs = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, List<String>> app : keyIdsByApp.entrySet()) {
            Map<String, Object> appReg = new LinkedHashMap<String, Object>();
            appReg.put("appID", app.getKey());
            appReg.put("keyIDs", app.getValue());
            appRegs.add(appReg);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("appRegs", appRegs);
        return toJson(STATUS_OK, data);
    }
}
