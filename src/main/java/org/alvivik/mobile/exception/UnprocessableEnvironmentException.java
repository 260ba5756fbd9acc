package org.alvivik.mobile.exception;

public class UnprocessableEnvironmentException extends Exception {
    public UnprocessableEnvironmentException(String message) {
        super(message);
    }
}
