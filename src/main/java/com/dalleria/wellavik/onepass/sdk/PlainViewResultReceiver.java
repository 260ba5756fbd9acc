package com.dalleria.wellavik.onepass.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/** 평문 확인 화면의 결과: 확인이면 업무를 계속하고 아니면 앱에 오류를 돌려준다. */
class PlainViewResultReceiver extends ResultReceiver {
    private final OnePassRequestHandler2 handler;

    PlainViewResultReceiver(OnePassRequestHandler2 handler, Handler callbackHandler) {
        super(callbackHandler);
        this.handler = handler;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        int result = resultData == null ? resultCode : resultData.getInt("RESULT", resultCode);
        if (result == 1200) {
            handler.handleResult(1200, null);
        } else {
            handler.sendErrorResponse(result, resultData == null ? null : resultData.getString("resultMsg"));
        }
    }
}
