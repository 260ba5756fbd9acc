package com.dalleria.demo;

import com.dalleria.ksw.RSKSWLibrary;

/** 라이브러리(라이선스 확인, 네이티브 준비)를 띄우고 그 상태를 화면에 알린다. */
final class StartupTask implements Runnable {
    private final MainActivity activity;

    StartupTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RSKSWLibrary.getInstance(activity.getApplicationContext());
        activity.handler.obtainMessage(0, RSKSWLibrary.getLibraryState(0), 0).sendToTarget();
    }
}
