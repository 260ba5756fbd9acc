package com.priretec.fido.uaf.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** UAF 인증 요청 (프로토콜 메시지의 첫 요청): 헤더, 서버 챌린지, 서명된 데이터. */
public class AuthenticationRequest {
    private Header header;
    private String challenge;
    private String signedData;

    /** 요청 헤더. */
    public static class Header {
        private String op;
        private String appID;
        private String serverData;

        /** 서버 데이터. */
        public String He() {
            return serverData;
        }
    }

    /** 프로토콜 메시지 (요청 배열이나 요청 하나)에서 읽는다. */
    public void M(String message) {
        JsonObject request = first(message);
        AuthenticationRequest read = new Gson().fromJson(request, AuthenticationRequest.class);
        header = read.header;
        challenge = read.challenge;
        signedData = read.signedData;
    }

    /** 서버 챌린지. */
    public String Bf() {
        return challenge;
    }

    /** 헤더. */
    public Header EF() {
        return header;
    }

    /** 서명된 데이터를 싣는다 (base64url). */
    public void vd(byte[] data) {
        signedData = com.priretec.fido.uaf.util.Base64URLHelper.bB(data);
    }

    /** 요청 배열의 JSON. */
    public String i() {
        JsonArray array = new JsonArray();
        array.add(new Gson().toJsonTree(this));
        return array.toString();
    }

    static JsonObject first(String message) {
        com.google.gson.JsonElement element = JsonParser.parseString(message);
        if (element.isJsonArray())
            element = element.getAsJsonArray().get(0);
        return element.getAsJsonObject();
    }
}
