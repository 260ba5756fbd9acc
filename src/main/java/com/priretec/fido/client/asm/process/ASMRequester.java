package com.priretec.fido.client.asm.process;

import android.app.Activity;

import com.priretec.fido.uaf.protocol.AuthenticatorInfo;

/** 선택한 인증기로 등록/인증 요청을 ASM 대기열에 넣는다. */
public final class ASMRequester {
    public static final String REGISTER = "Register";
    public static final String AUTHENTICATE = "Authenticate";

    private ASMRequester() {
    }

    public static void registerRegistration(Activity activity, String message, AuthenticatorInfo info) {
        ASMManager.add(REGISTER, message, info.getAaid());
    }

    public static void registerAuthentication(Activity activity, String message, AuthenticatorInfo info) {
        ASMManager.add(AUTHENTICATE, message, info.getAaid());
    }
}
