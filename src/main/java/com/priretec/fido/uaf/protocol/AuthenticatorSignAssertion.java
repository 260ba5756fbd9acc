package com.priretec.fido.uaf.protocol;

import com.priretec.fido.uaf.auth.assertion.AuthAssertion;
import com.priretec.fido.uaf.auth.assertion.AuthAssertionDecoder;
import com.priretec.fido.uaf.util.Base64URLHelper;

/** 인증 응답의 서명 검증문: 형식과 TLV 검증문 (base64url). */
public class AuthenticatorSignAssertion {
    private String assertionScheme;
    private String assertion;
    private transient String keyId;

    /** 검증문 TLV 를 풀어 키 아이디를 읽는다. */
    public void SH() throws Exception {
        AuthAssertion decoded = new AuthAssertionDecoder().decode(Base64URLHelper.fc(assertion));
        keyId = Base64URLHelper.bB(decoded.getKeyId());
    }

    /** 검증문 (base64url). */
    public String aG() {
        return assertion;
    }

    /** 키 아이디 (base64url), SH 뒤에. */
    public String xH() {
        return keyId;
    }
}
