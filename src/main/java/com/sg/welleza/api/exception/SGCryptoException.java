package com.sg.welleza.api.exception;

/**
 * A failed cryptographic operation: wrong password, bad key or bad signature.
 */
public class SGCryptoException extends SGException {

	public SGCryptoException(String message) {
		super(message);
	}

	public SGCryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}
