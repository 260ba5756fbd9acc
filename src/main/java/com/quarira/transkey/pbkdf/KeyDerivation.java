package com.quarira.transkey.pbkdf;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
This abstract class transforms a password into an
encryption key and a mac key.

@see Pbkdf2Derivation
@see AltKeyDerivation
**/
public abstract class KeyDerivation
{
	/** The current cipher instance. */
	protected Cipher cipher;
	protected Mac mac;
	protected SecretKeySpec encKey;
	protected SecretKeySpec macKey;
	
	public abstract void deriveFromPassword(String passwd,
			int iterations) throws NoSuchAlgorithmException,
			InvalidKeySpecException, UnsupportedEncodingException,
			GeneralSecurityException;

	public abstract void setKeys(SecretKeySpec encKey, SecretKeySpec macKey)
			throws NoSuchAlgorithmException, InvalidKeySpecException,
			UnsupportedEncodingException, GeneralSecurityException;
	
	public abstract void setKeyBytes(byte [] keyBytes)
			throws NoSuchAlgorithmException, InvalidKeySpecException,
			UnsupportedEncodingException, GeneralSecurityException;
	
	public abstract int getIterations();
	
	public abstract KeyDerivation newInstance();

	/** Checks whether the cipher transformation is available. */
	public abstract boolean isCipherAvailable();

	public abstract int getKeyLength();
	
	public abstract String getName();
}
