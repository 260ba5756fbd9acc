package com.dalleria.demo;

import android.view.View;

/** 파일 복호화 버튼. */
final class DecryptClickListener implements View.OnClickListener {
    private final MainActivity activity;

    DecryptClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.testFileDec();
    }
}
