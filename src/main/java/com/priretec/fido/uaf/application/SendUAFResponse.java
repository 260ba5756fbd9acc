package com.priretec.fido.uaf.application;

import com.dalleria.oms.asm.context.CustomChallengeContext;
import com.dalleria.wellavik.onepass.sdk.context.AdditionalBioCertResponseContext;
import com.dalleria.wellavik.onepass.sdk.context.AdditionalSPassResponseContext;
import com.google.gson.Gson;

/** 클라이언트가 서버로 보내는 UAF 응답과 그에 덧붙는 값. */
public class SendUAFResponse {
    private String uafResponse;
    private AdditionalSPassResponseContext spassResponse;
    private AdditionalBioCertResponseContext bioCertResponse;
    private String customChallenge;
    private String signHmac;
    private String publicKey;

    /** UAF 응답 (프로토콜 메시지). */
    public void GK(String uafResponse) {
        this.uafResponse = uafResponse;
    }

    /** Samsung Pass 결과. */
    public void DJ(AdditionalSPassResponseContext spassResponse) {
        this.spassResponse = spassResponse;
    }

    /** 바이오 인증서 발급/갱신 결과. */
    public void Fl(AdditionalBioCertResponseContext bioCertResponse) {
        this.bioCertResponse = bioCertResponse;
    }

    /** 명령이 실린 챌린지. */
    public void fK(CustomChallengeContext context) {
        this.customChallenge = context.toJSON();
    }

    /** 서명 값의 HMAC (base64url). */
    public void Hk(String signHmac) {
        this.signHmac = signHmac;
    }

    /** 간편 서명용 공개키. */
    public void bC(String publicKey) {
        this.publicKey = publicKey;
    }

    public String i() {
        return new Gson().toJson(this);
    }
}
