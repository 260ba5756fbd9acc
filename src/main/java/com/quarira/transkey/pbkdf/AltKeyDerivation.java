/*
 * Turns a password into two independent keys, one for a cipher and one for a MAC, each from its
 * own PBKDF2 run with a separate salt, or takes such keys directly. Algorithm names, salts and key
 * sizes come from protected getters that subclasses override. Every derive or set method creates
 * fresh Cipher and Mac instances and fills the inherited key fields. The iterations field records
 * the count used for derivation and returns to -1 whenever keys are supplied directly.
 */
package com.quarira.transkey.pbkdf;

import com.quarira.transkey.util.LicenseVerifier;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AltKeyDerivation extends KeyDerivation
{
	/** Number of iterations the keys were derived with, or -1. */
	private int iterations;
	
	public AltKeyDerivation()
	{
		this.iterations = -1;
	}
	
	// subclass may override
	protected String getPbkdfAlgorithm()
	{
		return "";
	}

	// subclass may override
	protected String getCipherTransformation()
	{
		return PBKDF.decode("");
	}

	// subclass may override
	protected String getKeyAlgorithm()
	{
		return LicenseVerifier.decode("");
	}

	// subclass may override
	protected String getMacAlgorithm()
	{
		return "";
	}
	
	// subclass may override
	@Override
	public String getName()
	{
		return LicenseVerifier.decode("");
	}
	
	// subclass may override
	protected byte [] getSalt()
	{
		return new byte[]{};
	}
	
	// subclass may override
	protected byte [] getMacSalt()
	{
		return new byte[]{};
	}
	
	// subclass may override
	protected int getEncKeyBits()
	{
		return 256;
	}
	
	// subclass may override
	protected int getMacKeyBits()
	{
		return 256;
	}
	
	/**
	 * Returns a fresh object with no keys and iterations -1, not a copy of this one's state.
	 */
	@Override
	public KeyDerivation newInstance()
	{
		return new AltKeyDerivation();
	}
	
	/**
	 * Runs PBKDF2 over the password bytes and wraps the output as a key of the given algorithm;
	 * keyBits / 8 sets the output length, e.g. 256 bits gives 32 bytes.
	 */
	private static SecretKeySpec deriveKey(String pbkAlgorithm, String keyAlgorithm,
			String passwd, byte [] salt, int iterations, int keyBits)
			throws NoSuchAlgorithmException, InvalidKeySpecException,
			UnsupportedEncodingException, GeneralSecurityException
	{
		if (passwd.length() == 0)
			throw new IllegalArgumentException(PBKDF.decode(""));

		// Counts 1 to 31 are exponents and 64 or more are plain counts, so 10 means 1 << 10 = 1024
		// rounds. Counts 32 to 63 are refused because Java masks an int shift to five bits, so 1
		// << 32 would give 1.
		if (iterations < 1 || (32 <= iterations && iterations < 64))
			throw new IllegalArgumentException(
					LicenseVerifier.decode(""));

		// Values below 64 are an exponent of two, larger values a plain count.
		byte [] key = PBKDF.pbkdf2(pbkAlgorithm,
				passwd.getBytes(PBKDF.decode("")), 
				salt, (iterations < 64) ? (1 << iterations) : iterations,
				keyBits / 8);
		return new SecretKeySpec(key, keyAlgorithm);
	}
	
	/**
	 * The two derivations use different salts, so one password yields unrelated encryption and MAC
	 * keys. The MAC key is typed with the MAC algorithm name so the Mac accepts it. The count is
	 * recorded only after both keys are built.
	 */
	@Override
	public void deriveFromPassword(String passwd, int iterations) 
			throws NoSuchAlgorithmException, InvalidKeySpecException, 
			UnsupportedEncodingException, GeneralSecurityException
	{
		cipher = Cipher.getInstance(getCipherTransformation());
		encKey = deriveKey(getPbkdfAlgorithm(), getKeyAlgorithm(), passwd,
				getSalt(), iterations, getEncKeyBits());
				
		mac = Mac.getInstance(getMacAlgorithm());
		macKey = deriveKey(getPbkdfAlgorithm(), getMacAlgorithm(), passwd, 
				getMacSalt(), iterations, getMacKeyBits());
		this.iterations = iterations;
	}
	
	/**
	 * The first getEncKeyBits() / 8 bytes become the encryption key and the next getMacKeyBits() /
	 * 8 bytes the MAC key. With the defaults that is 32 + 32 = 64 bytes, and any other length is
	 * refused.
	 */
	@Override
	public void setKeyBytes(byte [] keyBytes) 
			throws NoSuchAlgorithmException, InvalidKeySpecException, 
			UnsupportedEncodingException, GeneralSecurityException
	{
		int eByteLen = getEncKeyBits() / 8;
		int mByteLen = getMacKeyBits() / 8;
		if (keyBytes.length != eByteLen + mByteLen)
			throw new InvalidKeySpecException(LicenseVerifier.decode(""));
		
		cipher = Cipher.getInstance(getCipherTransformation());
		encKey = new SecretKeySpec(keyBytes, 0, eByteLen, getKeyAlgorithm());
		mac = Mac.getInstance(getMacAlgorithm());
		macKey = new SecretKeySpec(keyBytes, eByteLen, mByteLen, 
					   getMacAlgorithm());
		// Reset iterations. None are used when explicit keys are provided.
		iterations = -1;
	}
	
	@Override
	public int getIterations()
	{
		return iterations;
	}

	/**
	 * Keys are stored as given. Only Cipher and Mac are instantiated, which throws if either
	 * algorithm is unknown.
	 */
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
	
	/**
	 * On success this replaces the cipher field with a new instance. Any exception, not only a
	 * missing algorithm, gives false.
	 */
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

	/**
	 * Byte length setKeyBytes expects, e.g. (256 + 256) / 8 = 64.
	 */
	@Override
	public int getKeyLength()
	{
		return (getEncKeyBits() + getMacKeyBits()) / 8;
	}
}
