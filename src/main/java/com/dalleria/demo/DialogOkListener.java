package com.dalleria.demo;

import android.content.DialogInterface;

/** 알림 창 확인: 창을 닫는다. */
final class DialogOkListener implements DialogInterface.OnClickListener {
    DialogOkListener(SignActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
