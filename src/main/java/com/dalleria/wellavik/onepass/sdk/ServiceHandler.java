package com.dalleria.wellavik.onepass.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalleria.wellavik.onepass.sdk.common.JsonResponseParser;
import com.dalleria.wellavik.onepass.sdk.exception.SdkException;
import com.dalleria.wellavik.onepass.sdk.raonhttps.HttpRequester;

/** 업무 서버 (biz/service/token) 의 답을 받아 요청 처리기를 다음 단계로 보낸다. */
class ServiceHandler extends Handler {
    private final OnePassRequestHandler2 handler;

    ServiceHandler(OnePassRequestHandler2 handler) {
        super(Looper.getMainLooper());
        this.handler = handler;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            handler.sendErrorResponse(msg.arg1, (String) msg.obj);
            return;
        }
        String method = msg.getData().getString(HttpRequester.KEY_METHOD);
        String response = (String) msg.obj;

        if ("reportLocalAuthFail".equals(method))
            return;

        if (!"bizReqCheck".equals(method) && !"bizReqCheckGetPlain".equals(method) && !"simpleAuth".equals(method)) {
            handler.handleJobResponse(response);
            return;
        }

        try {
            handler.jobSession = JsonResponseParser.parseServiceResponse(response);
        } catch (SdkException e) {
            handler.sendErrorResponse(e.getErrorCode(), e.getMessage());
            return;
        }

        if ("bizReqCheckGetPlain".equals(method)) {
            handler.sendPlainData();
        } else if (!handler.showPlainDataIfNeeded()) {
            handler.handleResult(1200, null);
        }
    }
}
