package com.dalleria.demo;

import android.view.View;

/** 인증서 저장 버튼. */
final class SaveCertListener implements View.OnClickListener {
    private final MainActivity activity;

    SaveCertListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveCert();
    }
}
