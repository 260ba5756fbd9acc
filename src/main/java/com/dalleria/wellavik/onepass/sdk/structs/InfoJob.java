package com.dalleria.wellavik.onepass.sdk.structs;

/** 서버가 내어 준 업무 하나와 덧붙은 작업 목록. */
public class InfoJob {
    private String job;
    private AppendJob[] appendJobList;
    private String mainJob;
    private String transaction;
    private String[] transactionList;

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

    /** 덧붙은 작업을 거느린 주 업무 (따로 오지 않으면 이 업무). */
    public String getMainJob() {
        return mainJob != null ? mainJob : job;
    }

    public String getTransaction() {
        return transaction;
    }

    public String[] getTransactionList() {
        return transactionList;
    }
}
