package com.dalleria.demo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** 서명 결과(msg.obj)를 화면의 상태 글에 보인다. */
final class MessageHandler extends Handler {
    private final SignActivity activity;

    MessageHandler(SignActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.resultText = String.valueOf(msg.obj);
        if (activity.statusText != null)
            activity.statusText.setText(activity.resultText);
    }
}
