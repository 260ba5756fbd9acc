package com.dalleria.wellavik.onepass.sdk.raonhttps;

/** HttpRequester.send 의 결과를 받는다 (보낸 쪽 스레드가 아닌 통신 스레드에서 불린다). */
public interface RequestCallback {
    void onResponse(int type, String response);

    void onError(int type, int errorCode, String message);
}
