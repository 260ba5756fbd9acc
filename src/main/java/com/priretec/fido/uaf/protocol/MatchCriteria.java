package com.priretec.fido.uaf.protocol;

/** 정책의 인증기 조건 (UAF MatchCriteria): 허용하는 AAID 목록. */
public class MatchCriteria {
    private String[] aaid;

    public String[] getAaid() {
        return aaid;
    }
}
