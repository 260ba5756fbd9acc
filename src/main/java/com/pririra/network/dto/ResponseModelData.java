package com.pririra.network.dto;

import app.pririra.core.LaunchInfo;

import java.util.List;

/**
 * A Pririra server's answer to a service request: its result code and description, the client id,
 * the managed number and the service data the SDK stores.
 */
public class ResponseModelData {
    private String resultCode;
    private String resultDesc;
    private String clientID;
    private String mngNumber;
    private List<LaunchInfo> serviceData;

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

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getMngNumber() {
        return mngNumber;
    }

    public void setMngNumber(String mngNumber) {
        this.mngNumber = mngNumber;
    }

    public List<LaunchInfo> getServiceData() {
        return serviceData;
    }

    public void setServiceData(List<LaunchInfo> serviceData) {
        this.serviceData = serviceData;
    }
}
