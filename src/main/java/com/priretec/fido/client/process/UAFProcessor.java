package com.priretec.fido.client.process;

import com.priretec.fido.uaf.protocol.AuthenticatorInfo;
import com.priretec.fido.uaf.protocol.RegistrationRequest;

/** 처리 중인 UAF 요청의 상태: 정책에 맞는 인증기 묶음과 등록 요청. */
public final class UAFProcessor {
    private static AuthenticatorInfo[][] authenticatorInfos;
    private static RegistrationRequest registrationRequest;

    private UAFProcessor() {
    }

    public static synchronized AuthenticatorInfo[][] getAuthenticatorInfos() {
        return authenticatorInfos;
    }

    public static synchronized void setAuthenticatorInfos(AuthenticatorInfo[][] infos) {
        authenticatorInfos = infos;
    }

    public static synchronized RegistrationRequest getRegistrationRequest() {
        return registrationRequest;
    }

    /** 처리 상태를 비운다. */
    public static synchronized void reset() {
        authenticatorInfos = null;
        registrationRequest = null;
    }
}
