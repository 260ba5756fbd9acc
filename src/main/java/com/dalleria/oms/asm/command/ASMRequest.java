package com.dalleria.oms.asm.command;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/** An ASM request message (JSON): its type, the authenticator it is for and its arguments. */
public class ASMRequest {
    public static class Version {
        public int major;
        public int minor;
    }

    private String requestType;
    private Version asmVersion;
    private Short authenticatorIndex;
    private JsonObject args;

    public static ASMRequest parse(String message) {
        return new Gson().fromJson(message, ASMRequest.class);
    }

    public String getType() {
        return requestType;
    }

    public Version getAsmVersion() {
        return asmVersion;
    }

    public Short getAuthenticatorIndex() {
        return authenticatorIndex;
    }

    public JsonObject getArgs() {
        return args == null ? new JsonObject() : args;
    }

    /** A string argument, or null when the request does not carry it. */
    public String getArg(String name) {
        JsonObject a = getArgs();
        return a.has(name) && !a.get(name).isJsonNull() ? a.get(name).getAsString() : null;
    }
}
