/*
 * Checked exception for the crypto routines; the int constructor stores the number's decimal text
 * as the message.
 */
package com.dalleria.mvaccine.crypto;

public final class CipherException extends Exception {
    private static final long serialVersionUID = 1L;

    public CipherException(int i) {
        super(Integer.toString(i));
    }

    public CipherException() {
    }

    public CipherException(String s) {
        super(s);
    }
}
