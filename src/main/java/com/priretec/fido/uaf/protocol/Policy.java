package com.priretec.fido.uaf.protocol;

import java.util.ArrayList;

/** UAF 요청의 인증기 정책. */
public class Policy {
    private ArrayList<MatchCriteria> accepted;

    public ArrayList<MatchCriteria> getMatchCriteria() {
        return accepted;
    }
}
