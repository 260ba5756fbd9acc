/*
 * Holds shared constants: option0 plus single-bit option values from 0x01 to 0x40, two byte masks,
 * and the byte forms of two media type strings and an empty string.
 */
package com.priretec.fido.core.message;

public class MessageConstants {
	public final static short option0 = 0;
	public final static byte mask16 = 0x10;
	public final static short option16 = 0x10;
	
	public final static short option8 = 0x08;
	public final static short option4 = 0x04;
	public final static short option2 = 0x02;
	public final static short option1 = 0x01;
	/**
	 * mask1, option1 and option1b all equal 1 and differ only in type.
	 */
	public final static byte mask1 = 0x01;
	public final static short option1b = 0x01;
	public final static short option64 = 0x0040;
	public final static short option32 = 0x0020;
	/**
	 * getBytes with no argument uses the platform default charset; emptyBytes is a zero-length
	 * array.
	 */
	public static final byte[] imagePng = "image/png".getBytes();
	public static final byte[] textPlain = "text/plain".getBytes();
	public static final byte[] emptyBytes = "".getBytes();
}
