package com.priretec.fido.uaf.application;

import com.google.gson.Gson;

/** A UAF message as the client passes it: the UAF protocol message (a JSON string). */
public class UAFMessage {
    private String uafProtocolMessage;

    /** Reads a UAF message from its JSON. */
    public static UAFMessage M(String json) {
        UAFMessage message = new Gson().fromJson(json, UAFMessage.class);
        if (message == null || message.uafProtocolMessage == null) {
            throw new IllegalArgumentException("no uafProtocolMessage");
        }
        return message;
    }

    /** The UAF protocol message. */
    public String VL() {
        return uafProtocolMessage;
    }

    /** Sets the UAF protocol message. */
    public void wK(String uafProtocolMessage) {
        this.uafProtocolMessage = uafProtocolMessage;
    }

    /** The message as JSON. */
    public String i() {
        return new Gson().toJson(this);
    }
}
