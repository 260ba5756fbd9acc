package com.dalleria.wellavik.onepass.sdk;

import android.os.Handler;
import android.os.Looper;

/** 처리기의 메시지 핸들러 (이 커밋에서 메시지를 보내는 곳은 없다). */
class MessageCallback extends Handler {
    MessageCallback(OnePassRequestHandler handler) {
        super(Looper.getMainLooper());
    }
}
