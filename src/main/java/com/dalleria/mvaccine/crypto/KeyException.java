/*
 * Checked exception whose int constructor uses the number's decimal form as the message, so 7
 * becomes "7".
 */
package com.dalleria.mvaccine.crypto;

public final class KeyException extends Exception {
    private static final long serialVersionUID = 1L;

    public KeyException(int v) {
        super(Integer.toString(v));
    }

    public KeyException(String s) {
        super(s);
    }

    public KeyException() {
    }
}
