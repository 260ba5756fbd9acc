package com.sg.welleza.common.util;

import java.security.MessageDigest;

public class ByteUtils {

	/** @return the big-endian value of len (at most 4) bytes from off */
	public static int bytesToInt(byte[] buf, int off, int len) {
		int value = 0;
		for (int i = 0; i < len; i++) {
			value = (value << 8) | (buf[off + i] & 0xff);
		}
		return value;
	}

	/** @return the 4 big-endian bytes of a value */
	public static byte[] intToBytes(int value) {
		return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
	}

	/** @return whether both arrays hold the same bytes (in constant time); false when either is null */
	public static boolean equals(byte[] a, byte[] b) {
		if (a == null || b == null) {
			return false;
		}
		return MessageDigest.isEqual(a, b);
	}
}
