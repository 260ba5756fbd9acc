package org.jallanor.kchat.sdk;

/**
 * The chat server already holds a user under the nick this client logs in with.
 */
public class NickAlreadyInUseException extends KChatException {
    public NickAlreadyInUseException(String message) {
        super(message);
    }
}
