package com.dalleria.wellavik.onepass.sdk.context;

/** 바이오 인증서 갱신 명령. */
public class UpdateCertContext {
    private IssueInfoContext issueInfoContext;

    public void setIssueInfoContext(IssueInfoContext issueInfoContext) {
        this.issueInfoContext = issueInfoContext;
    }

    /** 명령 목록(CustomCmdsContext)에 넣을 객체. */
    public Object getObject() {
        return this;
    }
}
