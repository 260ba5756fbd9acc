package com.priretec.fido.uaf.application;

import com.google.gson.Gson;

/** The client's request to the FIDO server for a UAF request: the operation and its context (JSON). */
public class GetUAFRequest {
    private String op;
    private String context;

    /** Sets the operation (Reg, Auth, Dereg). */
    public void bf(String op) {
        this.op = op;
    }

    /** Sets the context JSON. */
    public void Pl(String context) {
        this.context = context;
    }

    /** The request as JSON. */
    public String i() {
        return new Gson().toJson(this);
    }
}
