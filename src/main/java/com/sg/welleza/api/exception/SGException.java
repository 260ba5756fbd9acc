package com.sg.welleza.api.exception;

/**
 * An error of the SG crypto API.
 */
public class SGException extends Exception {

	public SGException(String message) {
		super(message);
	}

	public SGException(String message, Throwable cause) {
		super(message, cause);
	}
}
