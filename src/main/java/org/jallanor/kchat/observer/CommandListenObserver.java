package org.jallanor.kchat.observer;

/**
 * Receives the chat server's consult status codes, chat messages and SIP events.
 */
public interface CommandListenObserver {
    void onConsultStatusListener(int status, int value);
    void onConsultMessageListener(int cmd, String msg);
    void onSipEventListener(int status, String strTransId, int nCode);
}
