/*
 * Checked exception carrying an optional message, with an int constructor that stores the code as
 * its decimal string; CertLoader.closeSession catches it from session close.
 */
package com.dalleria.oms.auth.utility.crypto;

public class CryptoException3 extends Exception {
	private static final long SERIAL_VERSION = 1L;
	public CryptoException3() {
		super();
	}
	public CryptoException3(String message) {
		super(message);
	}
	public CryptoException3(int errorCode) {
		super(Integer.toString(errorCode));
	}
}
