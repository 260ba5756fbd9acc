package com.dalleria.wellavik.onepass.sdk.structs;

/** 서버가 내어 준 업무 하나와 덧붙은 작업 목록. */
public class InfoJob {
    private String job;
    private AppendJob[] appendJobList;

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public AppendJob[] getAppendJobList() {
        return appendJobList;
    }

    public void setAppendJobList(AppendJob[] appendJobList) {
        this.appendJobList = appendJobList;
    }
}
