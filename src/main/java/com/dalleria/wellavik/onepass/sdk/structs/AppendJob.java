package com.dalleria.wellavik.onepass.sdk.structs;

import com.dalleria.oms.asm.context.AdditionalCertInfoContext;
import com.dalleria.wellavik.onepass.sdk.context.AdditionalIssueInfoContext;
import com.dalleria.wellavik.onepass.sdk.context.InfoSecureChannelContext;

/** 업무에 덧붙은 작업 (토큰 저장, 인증서 발급 …)과 그 정보. */
public class AppendJob {
    private String job;
    private String transaction;
    private InfoSecureChannelContext secureChannel;
    private AdditionalIssueInfoContext issueInfo;
    private AdditionalCertInfoContext[] certInfo;

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getTransaction() {
        return transaction;
    }

    public InfoSecureChannelContext getSecureChannel() {
        return secureChannel;
    }

    public void setSecureChannel(InfoSecureChannelContext secureChannel) {
        this.secureChannel = secureChannel;
    }

    public AdditionalIssueInfoContext getIssueInfo() {
        return issueInfo;
    }

    public void setIssueInfo(AdditionalIssueInfoContext issueInfo) {
        this.issueInfo = issueInfo;
    }

    public AdditionalCertInfoContext[] getCertInfo() {
        return certInfo;
    }

    public void setCertInfo(AdditionalCertInfoContext[] certInfo) {
        this.certInfo = certInfo;
    }
}
