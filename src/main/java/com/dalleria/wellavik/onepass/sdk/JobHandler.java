package com.dalleria.wellavik.onepass.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** 업무 처리기 (등록, 인증, 해지, 서명) 의 결과: 성공이면 다음 업무로, 아니면 앱에 오류를 돌려준다. */
class JobHandler extends Handler {
    private final OnePassRequestHandler2 handler;

    JobHandler(OnePassRequestHandler2 handler) {
        super(Looper.getMainLooper());
        this.handler = handler;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        int result = data.getInt("RESULT", 6039);
        if (result == 1200) {
            handler.handleResult(result, data);
        } else {
            handler.sendErrorResponse(result, data.getString("MESSAGE"));
        }
    }
}
