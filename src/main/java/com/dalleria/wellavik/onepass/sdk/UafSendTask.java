package com.dalleria.wellavik.onepass.sdk;

import com.dalleria.wellavik.onepass.sdk.raonhttps.HttpRequester;
import com.dalleria.wellavik.onepass.sdk.session.ServerInfo;
import com.priretec.fido.uaf.application.SendUAFResponse;

/** 간편 서명 키 쌍이 만들어지기를 기다렸다가 UAF 응답을 보낸다. */
class UafSendTask implements Runnable {
    private final OnePassRequestHandler handler;
    SendUAFResponse response;

    UafSendTask(OnePassRequestHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.waitUntilReady();
        response.bC(handler.mPrivKey);
        HttpRequester.send(handler.mContext, ServerInfo.getSignUrl(), 2, response.i(), handler.uafCallback);
    }
}
