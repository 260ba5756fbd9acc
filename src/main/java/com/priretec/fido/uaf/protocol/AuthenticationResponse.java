package com.priretec.fido.uaf.protocol;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** UAF 인증 응답 (프로토콜 메시지의 첫 응답): 최종 챌린지 매개변수와 검증문들. */
public class AuthenticationResponse {
    private String fcParams;
    private List<AuthenticatorSignAssertion> assertions = new ArrayList<AuthenticatorSignAssertion>();

    public void M(String message) {
        AuthenticationResponse read = new Gson().fromJson(AuthenticationRequest.first(message), AuthenticationResponse.class);
        fcParams = read.fcParams;
        assertions = read.assertions != null ? read.assertions : new ArrayList<AuthenticatorSignAssertion>();
    }

    /** 검증문 목록. */
    public List uE() {
        return assertions;
    }
}
