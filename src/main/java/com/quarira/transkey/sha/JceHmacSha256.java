package com.quarira.transkey.sha;

import com.quarira.transkey.util.DebugLogger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Class JceHmacSha256.
 */
public class JceHmacSha256
{
	private static final String LOG_TAG = "SSCrypto_HMACSHA256";

	/**
	 * Hmac sha256.
	 * 
	 * @param text the text
	 * @param key the key
	 * 
	 * @return the byte[]
	 */
	public static byte[] hmacSha256(String text, byte[] key)
	{
		try
		{
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			return mac.doFinal(text.getBytes());
		}
		catch(Exception e)
		{
			DebugLogger.logDebug(LOG_TAG, e.getMessage());
		}
		
		return null;
	}
}
