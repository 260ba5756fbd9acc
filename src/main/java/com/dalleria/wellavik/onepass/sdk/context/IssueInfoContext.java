package com.dalleria.wellavik.onepass.sdk.context;

/** 인증서 발급 정보. */
public class IssueInfoContext {
    private String issueType;
    private String refNumber;
    private String authCode;
    private String caCode;
    private String pukHash;
    private String evid;

    public void setIssueType(String issueType) {
        this.issueType = issueType;
    }

    public void setRefNumber(String refNumber) {
        this.refNumber = refNumber;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setCaCode(String caCode) {
        this.caCode = caCode;
    }

    public void setPukHash(String pukHash) {
        this.pukHash = pukHash;
    }

    public void setEvid(String evid) {
        this.evid = evid;
    }

    /** 명령 목록(CustomCmdsContext)에 넣을 객체. */
    public Object getObject() {
        return this;
    }
}
