package com.dalleria.wellavik.onepass.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/** 평문 확인 화면의 결과를 처리기의 onActivityResult 로 넘긴다. */
class ResultListener extends ResultReceiver {
    private final OnePassRequestHandler handler;

    ResultListener(OnePassRequestHandler handler, Handler callbackHandler) {
        super(callbackHandler);
        this.handler = handler;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        handler.onActivityResult(OnePassRequestHandler.RESULT_REQUEST_CODE, resultCode, resultData);
    }
}
