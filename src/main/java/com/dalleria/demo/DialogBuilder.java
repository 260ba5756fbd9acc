package com.dalleria.demo;

import android.app.Activity;
import android.app.AlertDialog;

/** 제목과 내용이 있는 알림 창 만들기. */
final class DialogBuilder {
    private final AlertDialog.Builder builder;

    DialogBuilder(Activity activity, String title, String message) {
        builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
    }

    AlertDialog.Builder getAlertDialog() {
        return builder;
    }
}
