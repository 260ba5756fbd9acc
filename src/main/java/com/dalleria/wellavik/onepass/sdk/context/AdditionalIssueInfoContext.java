package com.dalleria.wellavik.onepass.sdk.context;

/** 업무 항목의 인증서 발급 정보: ASM 의 발급 정보에 발급 종류를 더한다. */
public class AdditionalIssueInfoContext extends com.dalleria.oms.asm.context.AdditionalIssueInfoContext {
    private String issueType;

    public String getIssueType() {
        return issueType;
    }

    public void setIssueType(String issueType) {
        this.issueType = issueType;
    }
}
