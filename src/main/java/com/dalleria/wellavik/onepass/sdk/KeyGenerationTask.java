package com.dalleria.wellavik.onepass.sdk;

import android.os.Bundle;

import com.dalleria.wellavik.onepass.sdk.generator.IOnePassKeyPairGenerator;

/** 앱의 키 쌍 생성기로 간편 서명 키 쌍을 만든다; 그동안 처리기는 준비되지 않은 상태다. */
class KeyGenerationTask extends Thread {
    private final OnePassRequestHandler handler;
    private final IOnePassKeyPairGenerator generator;

    KeyGenerationTask(OnePassRequestHandler handler, IOnePassKeyPairGenerator generator) {
        this.handler = handler;
        this.generator = generator;
        handler.ready = false;
    }

    @Override
    public void run() {
        try {
            Bundle keys = generator.generateKeyPair();
            if (keys != null) {
                handler.mPrivKey = keys.getString("publickey");
                handler.mDerPrivKey = keys.getString("privatekey");
            }
        } finally {
            handler.ready = true;
        }
    }
}
