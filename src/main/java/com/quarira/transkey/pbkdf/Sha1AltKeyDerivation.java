/*
 * Uses HmacSHA1 for the MAC and MAC key and has its own name, taking every other setting from
 * AltKeyDerivation. newInstance returns this subclass.
 */
package com.quarira.transkey.pbkdf;

import com.quarira.transkey.pattern.zhanghai.PatternStrings;

public class Sha1AltKeyDerivation extends AltKeyDerivation
{
	public Sha1AltKeyDerivation()
	{
		super();
	}
	
	@Override
	public KeyDerivation newInstance()
	{
		return new Sha1AltKeyDerivation();
	}
	
	@Override
	public String getName()
	{
		return PatternStrings.decode("");
	}
	
	@Override
	protected String getMacAlgorithm()
	{
		return "HmacSHA1";
	}
}
