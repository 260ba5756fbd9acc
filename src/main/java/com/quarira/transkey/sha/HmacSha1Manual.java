/*
 * Computes HMAC-SHA1 by hand with Sha1Digest. The key is fitted into a 64-byte block and XORed
 * with the inner and outer pads, and the result is H(K^opad || H(K^ipad || text)).
 */
package com.quarira.transkey.sha;

/**
 * The Class HmacSha1Manual.
 */
public class HmacSha1Manual {

	public static byte[] compute(String text, byte[] key, int key_len) {

		byte[] ipad = new byte[64];
		byte[] opad = new byte[64];
		byte[] k_ipad = new byte[64];
		byte[] k_opad = new byte[64];
		byte[] bytekey = new byte[64];

		Sha1Digest hasher = new Sha1Digest();
		
		
		// A key longer than the 64-byte block is first hashed down to 20 bytes. key_len, not
		// key.length, decides how many key bytes are used.
		if (key_len > 64) {
			byte[] hKey = hasher.digest(key);
			key_len = hKey.length;
			for(int u = 0; u < key_len; u++){
				bytekey[u] = hKey[u];
			}
		} else {
			for(int u = 0; u < key_len; u++){
				bytekey[u] = key[u];
			}
		}

		for (int i = key_len; i < 64; i++){
			bytekey[i] = 0;
		}

		for (int i = 0; i < 64; i++) {

			ipad[i] = (byte) 0x36;
			opad[i] = (byte) 0x5C;

			k_ipad[i] = (byte) (bytekey[i] ^ ipad[i]);
			k_opad[i] = (byte) (bytekey[i] ^ opad[i]);
		}

		return hasher.digest(concat(k_opad,
										hasher.digest(concat(k_ipad,
								   	   						 text.getBytes()))));
	}

	private static byte[] concat(byte[] x, byte[] y) {
		byte[] ret = new byte[x.length + y.length];

		for (int i = 0; i < x.length; i++)
			ret[i] = x[i];

		for (int i = 0; i < y.length; i++)
			ret[x.length + i] = y[i];

		return ret;
	}
}
