package org.jallanor.kchat.sdk;

/**
 * The chat server refused the login.
 */
public class KChatException extends Exception {
    public KChatException(String message) {
        super(message);
    }
}
