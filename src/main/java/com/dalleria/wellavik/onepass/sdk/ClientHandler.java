package com.dalleria.wellavik.onepass.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalleria.wellavik.onepass.sdk.kftc.RaonException;
import com.priretec.fido.uaf.application.UAFMessage;

/** 서버가 준 UAF 요청으로 FIDO 클라이언트를 부른다 (결과는 요청 코드 3502 로 돌아온다). */
class ClientHandler extends Handler {
    static final int UAF_REQUEST = 3502;

    private final OnePassRequestHandler2 handler;

    ClientHandler(OnePassRequestHandler2 handler) {
        super(Looper.getMainLooper());
        this.handler = handler;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != UAF_REQUEST)
            return;
        try {
            String request = UAFMessage.M((String) msg.obj).VL();
            Intent intent = com.dalleria.wellavik.onepass.sdk.kftc.OnePassManager.GetFidoClientIntent(request, null, handler.context);
            if (handler.context instanceof Activity) {
                ((Activity) handler.context).startActivityForResult(intent, UAF_REQUEST);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                handler.context.startActivity(intent);
            }
        } catch (RaonException e) {
            handler.sendErrorResponse(e.getErrorCode(), e.getMessage());
        } catch (IllegalArgumentException e) {
            handler.sendErrorResponse(6020, e.getMessage());
        } catch (ActivityNotFoundException e) {
            handler.sendErrorResponse(6000, e.getMessage());
        }
    }
}
