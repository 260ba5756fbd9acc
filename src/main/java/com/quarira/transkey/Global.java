package com.quarira.transkey;

// Keypad-wide settings: debug output and the HMAC used for key derivation (0 = HmacSHA1)
public final class Global {
    public static boolean debug = false;
    public static int HMAC_ALGORITHM = 0;

    private Global() {
    }
}
