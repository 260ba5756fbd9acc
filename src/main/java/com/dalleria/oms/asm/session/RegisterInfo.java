package com.dalleria.oms.asm.session;

/** registerinfotbl 의 한 행: 등록된 키. */
public class RegisterInfo {
    private String aaid;
    private String callerId;
    private String personaId;
    private String appId;
    private String keyHandle;
    private String keyId;
    private long timestamp;

    public String getAaid() { return aaid; }
    public void setAaid(String aaid) { this.aaid = aaid; }
    public String getCallerId() { return callerId; }
    public void setCallerId(String callerId) { this.callerId = callerId; }
    public String getPersonaId() { return personaId; }
    public void setPersonaId(String personaId) { this.personaId = personaId; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getKeyHandle() { return keyHandle; }
    public void setKeyHandle(String keyHandle) { this.keyHandle = keyHandle; }
    public String getKeyId() { return keyId; }
    public void setKeyId(String keyId) { this.keyId = keyId; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    @Override
    public String toString() {
        return "aaid=" + aaid + ", appId=" + appId + ", keyId=" + keyId + ", timestamp=" + timestamp;
    }
}
