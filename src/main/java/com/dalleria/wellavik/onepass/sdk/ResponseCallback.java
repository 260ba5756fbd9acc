package com.dalleria.wellavik.onepass.sdk;

import android.os.Message;

import com.dalleria.wellavik.onepass.sdk.raonhttps.RequestCallback;

/** 인증 요청 (GetUAFRequest) 에 대한 서버의 UAF 요청을 받아 명령을 챌린지에 싣고 UAF 클라이언트로 넘긴다. */
class ResponseCallback implements RequestCallback {
    private final OnePassRequestHandler handler;

    ResponseCallback(OnePassRequestHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResponse(int type, String response) {
        handler.storeAuthRequest(response);
        handler.mChallengeContext = handler.createChallengeContext(response);
        handler.prepareAdditionalInfo();
        if (handler.mCallbackHandler == null) {
            handler.notifyError(6001, null);
            return;
        }
        Message msg = handler.mCallbackHandler.obtainMessage(ClientHandler.UAF_REQUEST, response);
        handler.mCallbackHandler.sendMessage(msg);
    }

    @Override
    public void onError(int type, int errorCode, String message) {
        handler.notifyError(errorCode, message);
    }
}
