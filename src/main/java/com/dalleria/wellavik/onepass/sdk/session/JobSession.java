package com.dalleria.wellavik.onepass.sdk.session;

import org.json.JSONArray;

/** 서버가 내어 준 업무 세션: 세션 아이디, 업무 항목, 상태. */
public class JobSession {
    private String sessionId;
    private JSONArray items;
    private String timestamp;
    private String status;
    private String code;
    private String message;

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
