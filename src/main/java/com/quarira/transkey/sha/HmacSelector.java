package com.quarira.transkey.sha;

import com.quarira.transkey.Global;

/**
 * HMAC Algorithm selector for managed code.
 * Use the algorithm specified in Global.HMAC_ALGORITHM
 */
public class HmacSelector {
	
	private static final String LOG_PREFIX = "SSCrypto_HMACSHA";
	
	private static final int SHA256_KEY_LEN = 64;
	private static final int SHA1_KEY_LEN = 40;
	
	private static final String SHA256_ALGORITHM = "HmacSHA256";
	private static final String SHA1_ALGORITHM = "HmacSHA1";
	
	/**
	 * Hmac.
	 * 
	 * @param text the text
	 * @param key the key
	 * @param key_len the key_len
	 * @return the byte[]
	 */
	public static byte[] hmac(String text, byte[] key, int key_len) {
		
		if (Global.HMAC_ALGORITHM == 0){
			
			return HmacSha1Manual.compute(text, key, key_len);
			
		} else {
			
			return JceHmacSha256.hmacSha256(text, key);
		}
	}
	
	
	/**
	 * Gets the key length.
	 * 
	 * @return the key length
	 */
	public static int getKeyLength() {
		if (Global.HMAC_ALGORITHM == 0){			
			return SHA1_KEY_LEN;
		} else {			
			return SHA256_KEY_LEN;
		}
	}
	
	
	/**
	 * gets the algorithm.
	 * 
	 * @return String - the name of the algorithm
	 */
	public static String getAlgorithm() {
		if (Global.HMAC_ALGORITHM == 0){
			
			return SHA1_ALGORITHM;
			
		} else {
			
			return SHA256_ALGORITHM;
		}
	}
		

	
}
