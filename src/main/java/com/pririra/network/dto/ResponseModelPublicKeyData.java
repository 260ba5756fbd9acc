package com.pririra.network.dto;

/**
 * A Pririra server's answer to a public-key request: result code, description and the key.
 */
public class ResponseModelPublicKeyData {
    private String resultCode;
    private String resultDesc;
    private String key;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
