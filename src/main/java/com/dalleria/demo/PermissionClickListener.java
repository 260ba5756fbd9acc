package com.dalleria.demo;

import android.view.View;

/** 권한 확인 버튼. */
final class PermissionClickListener implements View.OnClickListener {
    private final MainActivity activity;

    PermissionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.checkPermissions();
    }
}
