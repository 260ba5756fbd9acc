package org.jallanor.kchat.observer;

/**
 * Told when the chat record is made and when no chat server can be reached.
 */
public interface onUCTListener {
    void onMakeChatRecord();
    void onUnknownHost();
}
