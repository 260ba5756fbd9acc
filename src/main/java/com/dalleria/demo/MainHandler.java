package com.dalleria.demo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/** 시작 작업이 끝나면 진행 창을 닫고, 라이브러리를 쓸 수 없으면 상태 코드를 알린다. */
final class MainHandler extends Handler {
    private final MainActivity activity;

    MainHandler(MainActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        if (msg.arg1 < 0)
            Toast.makeText(activity, String.valueOf(msg.arg1), Toast.LENGTH_SHORT).show();
    }
}
