package com.dalleria.wellavik.onepass.sdk;

import android.content.Context;
import android.os.Handler;

import com.dalleria.wellavik.onepass.sdk.structs.InfoJob;

/** UAF 해지 업무: 서버에 해지 요청을 받아 FIDO 클라이언트로 넘긴다. */
class DeregHandler extends RegHandler {
    DeregHandler(Context context, String trId, String deviceId, Handler jobHandler) {
        super(context, trId, deviceId, jobHandler);
    }

    void startDeregistration(InfoJob job) {
        start("Dereg");
    }
}
