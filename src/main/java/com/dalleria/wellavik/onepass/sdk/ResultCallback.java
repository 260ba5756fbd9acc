package com.dalleria.wellavik.onepass.sdk;

import com.dalleria.oms.asm.context.CustomChallengeContext;
import com.dalleria.wellavik.onepass.sdk.raonhttps.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/** 서버가 UAF 응답을 검증한 결과 (statusCode, message, customChallenge) 를 앱 쪽 처리기에 알린다. */
class ResultCallback implements RequestCallback {
    private final OnePassRequestHandler handler;

    ResultCallback(OnePassRequestHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResponse(int type, String response) {
        try {
            JSONObject res = new JSONObject(response);
            CustomChallengeContext context = null;
            String challenge = res.optString("customChallenge", null);
            if (challenge != null && !challenge.isEmpty())
                context = CustomChallengeContext.fromJSON(challenge);
            handler.sendResultMessage(res.getInt("statusCode"), res.optString("message", null), context);
        } catch (JSONException e) {
            handler.notifyError(6020, e.getMessage());
        }
    }

    @Override
    public void onError(int type, int errorCode, String message) {
        handler.notifyError(errorCode, message);
    }
}
