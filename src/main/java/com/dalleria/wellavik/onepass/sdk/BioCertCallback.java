package com.dalleria.wellavik.onepass.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalleria.wellavik.onepass.sdk.context.AdditionalBioCertResponseContext;

/** 바이오 인증서 발급/갱신 결과를 받아 UAF 응답에 실어 보낸다. */
class BioCertCallback extends Handler {
    private final OnePassRequestHandler handler;

    BioCertCallback(OnePassRequestHandler handler) {
        super(Looper.getMainLooper());
        this.handler = handler;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        int result = data.getInt("RESULT", 6039);
        if (result != 1200) {
            handler.notifyError(result, data.getString("MESSAGE"));
            return;
        }
        AdditionalBioCertResponseContext context = new AdditionalBioCertResponseContext();
        context.setResultCode(result);
        context.setCertificate(data.getString("certificate"));
        handler.mBioCertResponseContext = context;
        handler.sendUafResponse(handler.mResponseMessage);
    }
}
