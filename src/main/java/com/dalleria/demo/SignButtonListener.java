package com.dalleria.demo;

import android.view.View;

import com.dalleria.ksw.RSKSWException;

/** 서명 버튼: 고른 인증서로 서명하고 결과나 오류를 대화 상자로 보인다. */
final class SignButtonListener implements View.OnClickListener {
    private final SignActivity activity;

    SignButtonListener(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.signFixedPayload();
            activity.showDialog("", "0");
        } catch (RSKSWException e) {
            activity.showDialog("", String.valueOf(e.errorCode));
        }
    }
}
