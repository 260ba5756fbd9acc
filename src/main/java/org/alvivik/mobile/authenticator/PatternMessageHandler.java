package org.alvivik.mobile.authenticator;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler that delegates all messages to NewPatternManager.
 */
class PatternMessageHandler extends Handler {

    final NewPatternManager manager;

    PatternMessageHandler(NewPatternManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override public void handleMessage(Message msg) {
        manager.processMessage(msg);
    }
}
