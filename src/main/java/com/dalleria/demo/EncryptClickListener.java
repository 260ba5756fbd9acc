package com.dalleria.demo;

import android.view.View;

/** 파일 암호화 버튼. */
final class EncryptClickListener implements View.OnClickListener {
    private final MainActivity activity;

    EncryptClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.testFileEnc();
    }
}
