package com.dalleria.oms.asm.command;

import com.google.gson.Gson;

/** An ASM response message (JSON): a status code and the data of the answer. */
public class ASMResponse {
    private short statusCode;
    private Object responseData;

    public void setErrorCode(short statusCode) {
        this.statusCode = statusCode;
    }

    public short getErrorCode() {
        return statusCode;
    }

    public void setResponseData(Object responseData) {
        this.responseData = responseData;
    }

    public Object getResponseData() {
        return responseData;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
