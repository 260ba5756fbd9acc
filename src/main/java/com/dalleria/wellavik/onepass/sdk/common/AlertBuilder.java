package com.dalleria.wellavik.onepass.sdk.common;

import android.app.AlertDialog;
import android.content.Context;

/** OnePass 화면의 알림 창. */
public class AlertBuilder extends AlertDialog.Builder {
    public AlertBuilder(Context context) {
        super(context);
    }
}
