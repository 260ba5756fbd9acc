package com.dalleria.demo;

import android.view.View;

/** PIN/바이오 인증서 시험 버튼. */
final class TestPinBioListener implements View.OnClickListener {
    private final MainActivity activity;

    TestPinBioListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.testPinBio();
    }
}
