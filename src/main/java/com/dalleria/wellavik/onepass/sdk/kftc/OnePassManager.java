package com.dalleria.wellavik.onepass.sdk.kftc;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * KFTC 연동용 FIDO 클라이언트 인텐트 생성.
 */
public final class OnePassManager {
    public static final String ACTION_FIDO_OPERATION = "org.dalleria.kftc.intent.FIDO_OPERATION";

    private OnePassManager() {
    }

    /**
     * UAF 요청 메시지와 채널 바인딩으로 FIDO 클라이언트 호출 인텐트를 만든다.
     */
    public static Intent GetFidoClientIntent(String fidoReqMsg, String channelBinding, Context context) throws RaonException {
        if (context == null)
            throw new RaonException(6001, "context is null");
        if (fidoReqMsg == null || fidoReqMsg.length() == 0)
            throw new RaonException(6002, "request message is empty");
        String message;
        try {
            JSONObject uaf = new JSONObject();
            uaf.put("uafProtocolMessage", fidoReqMsg);
            message = uaf.toString();
        } catch (JSONException e) {
            throw new RaonException(6002, e.getMessage());
        }
        Intent intent = new Intent(ACTION_FIDO_OPERATION);
        intent.setType("application/fido.uaf_client+json");
        intent.setPackage(context.getPackageName());
        intent.putExtra("UAFIntentType", "UAF_OPERATION");
        intent.putExtra("message", message);
        intent.putExtra("channelBindings", channelBinding);
        intent.putExtra("origin", context.getPackageName());
        return intent;
    }
}
