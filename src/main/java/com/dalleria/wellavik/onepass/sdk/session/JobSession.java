package com.dalleria.wellavik.onepass.sdk.session;

import android.content.Context;

import com.dalleria.wellavik.onepass.sdk.structs.InfoJob;
import com.google.gson.Gson;

import org.json.JSONArray;

/** 서버가 내어 준 업무 세션: 세션 아이디, 업무 항목, 상태. */
public class JobSession {
    private String sessionId;
    private JSONArray items;
    private String timestamp;
    private String status;
    private String code;
    private String message;
    private InfoJob[] jobs;
    private int jobIndex;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public JSONArray getItems() {
        return items;
    }

    public void setItems(JSONArray items) {
        this.items = items;
        this.jobs = items == null ? new InfoJob[0] : new Gson().fromJson(items.toString(), InfoJob[].class);
        this.jobIndex = 0;
    }

    public InfoJob[] getJobs() {
        return jobs == null ? new InfoJob[0] : jobs;
    }

    public int getJobCount() {
        return getJobs().length;
    }

    public int getJobIndex() {
        return jobIndex;
    }

    /** 다음 업무로 넘어간다; 남은 업무가 없으면 null. */
    public InfoJob nextJob() {
        InfoJob[] list = getJobs();
        return jobIndex < list.length ? list[jobIndex++] : null;
    }

    public InfoJob getCurrentJob() {
        InfoJob[] list = getJobs();
        return jobIndex > 0 && jobIndex <= list.length ? list[jobIndex - 1] : null;
    }

    /** 업무 종류 이름 (서버가 준 상태 값). */
    public String getBizReqType(Context context) {
        return status;
    }

    public void clear() {
        items = null;
        jobs = null;
        jobIndex = 0;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
