package org.alvivik.mobile.cryptoutil.exception;

public class CryptoException extends Exception {
    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
