package com.dalleria.oms.asm;

/**
 * AAIDs of the authenticators with special handling: knownIds need the PIN check when a nonce is
 * issued, teeIds keep their keys in the device key store. Their values are hidden in the first
 * commit, so the lists are empty.
 */
public final class AuthConstants {
    public static final String[] knownIds = {};
    public static final String[] teeIds = {};

    private AuthConstants() {
    }
}
