/*
 * Uses HmacSHA1 for the MAC and MAC key and has its own name. newInstance returns this subclass,
 * so new instances keep these settings.
 */
package com.quarira.transkey.pbkdf;

import com.quarira.transkey.sha.Sha1Digest;

public class Sha1Pbkdf2Derivation extends Pbkdf2Derivation
{
	public Sha1Pbkdf2Derivation()
	{
		super();
	}

	@Override
	public KeyDerivation newInstance()
	{
		return new Sha1Pbkdf2Derivation();
	}

	@Override
	public String getName()
	{
		return Sha1Digest.decode("");
	}

	@Override
	protected String getMacAlgorithm()
	{
		return "HmacSHA1";
	}
}
