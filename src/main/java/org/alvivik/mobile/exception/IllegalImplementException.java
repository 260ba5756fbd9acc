package org.alvivik.mobile.exception;

public class IllegalImplementException extends Exception {
    public IllegalImplementException(String message) {
        super(message);
    }
}
