package com.dalleria.wellavik.onepass.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalleria.wellavik.onepass.sdk.raonhttps.HttpRequester;
import com.dalleria.wellavik.onepass.sdk.raonhttps.RequestCallback;
import com.dalleria.wellavik.onepass.sdk.session.ServerInfo;
import com.dalleria.wellavik.onepass.sdk.structs.InfoJob;
import com.priretec.fido.client.process.UAFFacetID;
import com.priretec.fido.uaf.application.GetUAFRequest;
import com.priretec.fido.uaf.application.UAFContext;

/** UAF 등록 업무: 서버에 등록 요청을 받아 FIDO 클라이언트로 넘긴다. */
class RegHandler implements RequestCallback {
    private final Context context;
    private final String trId;
    private final String deviceId;
    private final Handler jobHandler;
    private Handler clientHandler;

    RegHandler(Context context, String trId, String deviceId, Handler jobHandler) {
        this.context = context;
        this.trId = trId;
        this.deviceId = deviceId;
        this.jobHandler = jobHandler;
    }

    void setClientHandler(Handler handler) {
        this.clientHandler = handler;
    }

    void setServerUrl(String url) {
        if (url != null)
            ServerInfo.setBaseUrl(url);
    }

    void startRegistration(InfoJob job) {
        start("Reg");
    }

    final void start(String op) {
        GetUAFRequest request = new GetUAFRequest();
        request.bf(op);
        UAFContext uafContext = new UAFContext();
        uafContext.DK().ok(trId);
        uafContext.DK().bJ(deviceId);
        try {
            uafContext.DK().xL(UAFFacetID.sl(context));
        } catch (PackageManager.NameNotFoundException e) {
            onError(1, 6024, e.getMessage());
            return;
        }
        request.Pl(uafContext.i());
        HttpRequester.send(context, ServerInfo.getAuthUrl(), 1, request.i(), this);
    }

    @Override
    public void onResponse(int type, String response) {
        clientHandler.sendMessage(clientHandler.obtainMessage(ClientHandler.UAF_REQUEST, response));
    }

    @Override
    public void onError(int type, int errorCode, String message) {
        Message msg = jobHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putInt("RESULT", errorCode);
        data.putString("MESSAGE", message);
        msg.setData(data);
        jobHandler.sendMessage(msg);
    }
}
