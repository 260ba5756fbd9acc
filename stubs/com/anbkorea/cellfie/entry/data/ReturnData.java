// Stand-in for the Cellfie NFC pay engine's result holder: the response code and message of a card read.
package com.anbkorea.cellfie.entry.data;

public class ReturnData {
    private String outResponseCode;
    private String outResultMessage;

    public String getOutResponseCode() {
        return outResponseCode;
    }

    public String getOutResultMessage() {
        return outResultMessage;
    }

    public void setResult(ResponseCode code) {
        this.outResponseCode = code.getCode();
        this.outResultMessage = code.getMessage();
    }
}
