package com.quarira.transkey.pbkdf;

import com.quarira.transkey.KeyStrings;
import com.quarira.transkey.Utils;
import com.quarira.transkey.sha.Sha1Digest;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class transforms a password into an encryption key and a mac key.
 */
public class Pbkdf2Derivation extends KeyDerivation
{
	protected int iterations;

	public Pbkdf2Derivation()
	{
		this.iterations = -1;
	}

	// KeyDerivation implementation

	@Override
	public void deriveFromPassword(String passwd, int iterations)
			throws NoSuchAlgorithmException, InvalidKeySpecException,
			UnsupportedEncodingException, GeneralSecurityException
	{
		if (passwd.length() == 0)
			throw new IllegalArgumentException(Sha1Digest.decode(""));

		if (iterations < 1 || (32 <= iterations && iterations < 64))
			throw new IllegalArgumentException(
					KeyStrings.decode(""));

		// Values below 64 are an exponent of two, larger values a plain count.
		byte[] key = PBKDF.pbkdf2(getPbkdfAlgorithm(),
				passwd.getBytes(Sha1Digest.decode("")), getSalt(),
				(iterations < 64) ? (1 << iterations) : iterations, 64);

		cipher = Cipher.getInstance(getCipherTransformation());
		encKey = new SecretKeySpec(Utils.copyOfRange(key, 0, 32),
				getKeyAlgorithm());

		mac = Mac.getInstance(getMacAlgorithm());
		macKey = new SecretKeySpec(Utils.copyOfRange(key, 32, 64),
				getMacAlgorithm());
		
		this.iterations = iterations;
	}

	@Override
	public int getIterations()
	{
		return iterations;
	}

	@Override
	public void setKeys(SecretKeySpec encKey, SecretKeySpec macKey)
			throws NoSuchAlgorithmException, InvalidKeySpecException,
			UnsupportedEncodingException, GeneralSecurityException
	{
		cipher = Cipher.getInstance(getCipherTransformation());
		this.encKey = encKey;

		mac = Mac.getInstance(getMacAlgorithm());
		this.macKey = macKey;

		// Reset iterations. None are used when explicit keys are provided.
		iterations = -1;
	}
	
	@Override
	public void setKeyBytes(byte [] keyBytes)
			throws NoSuchAlgorithmException, InvalidKeySpecException,
			UnsupportedEncodingException, GeneralSecurityException
	{
		int eByteLen = getEncKeyBits() / 8;
		int mByteLen = getMacKeyBits() / 8;
		if (keyBytes.length != eByteLen + mByteLen)
			throw new InvalidKeySpecException(Sha1Digest.decode(""));
		
		cipher = Cipher.getInstance(getCipherTransformation());
		encKey = new SecretKeySpec(keyBytes, 0, eByteLen, getKeyAlgorithm());
		mac = Mac.getInstance(getMacAlgorithm());
		macKey = new SecretKeySpec(keyBytes, eByteLen, mByteLen, 
					   getMacAlgorithm());
		// Reset iterations. None are used when explicit keys are provided.
		iterations = -1;
	}

	@Override
	public KeyDerivation newInstance()
	{
		return new Pbkdf2Derivation();
	}

	@Override
	public String getName()
	{
		return KeyStrings.decode("");
	}

	@Override
	public boolean isCipherAvailable()
	{
		try
		{
			cipher = Cipher.getInstance(getCipherTransformation());
		}
		catch (Exception e)
		{
			return false;
		}
		return true;
	}

	@Override
	public int getKeyLength()
	{
		return (getEncKeyBits() + getMacKeyBits()) / 8;
	}

	/** Subclasses may override as appropriate. */
	protected byte [] getSalt()
	{
		return new byte[]{};
	}
	
	/** Subclasses may override as appropriate. */
	protected String getKeyAlgorithm()
	{
		return Sha1Digest.decode("");
	}
	
	/** Subclasses must override */
	protected String  getMacAlgorithm()
	{
		return "";
	}
	
	/** Subclasses may override as appropriate. */
	protected String getPbkdfAlgorithm()
	{
		return KeyStrings.decode("");
	}
	
	/** Subclasses may override as appropriate. */
	protected String getCipherTransformation()
	{
		return KeyStrings.decode("");
	}
	 
	/** Subclasses may override as appropriate. */
	protected int getEncKeyBits()
	{
		return 256;
	}
	
	/** Subclasses may override as appropriate. */
	protected int getMacKeyBits()
	{
		return 256;
	}
}
