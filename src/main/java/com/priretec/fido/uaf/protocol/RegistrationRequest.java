package com.priretec.fido.uaf.protocol;

/** UAF 등록 요청 (필요한 부분: 정책). */
public class RegistrationRequest {
    private Policy policy;

    public Policy getPolicy() {
        return policy;
    }
}
