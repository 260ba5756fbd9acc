/*
 * Collects short tag values, from 0 to 8 plus a set of larger codes, along with byte mode
 * constants and two helpers that test bits 0x1000 and 0x2000 of a tag.
 */
package com.priretec.fido.core.message;

public class TlvTags {
	public static final short code0 = (short) 0;
	public static final short code1 = (short) 1;
	public static final short code2 = (short) 2;
	public static final short code3 = (short) 3;
	public static final short code4 = (short) 4;
	public static final short code5 = (short) 5;
	public static final short code6 = (short) 6;
	public static final short code7 = (short) 7;
	public static final short code8 = (short) 8;

	/**
	 * 4096 and 8192 are the single bits that hasBit4096 and hasBit8192 test.
	 */
	public static final short code4096 = (short) 4096;
	public static final short code8192 = (short) 8192;
	
	public static final short code13313 = (short) 13313;
	public static final short code13314 = (short) 13314;
	public static final short code13315 = (short) 13315;
	public static final short code13316 = (short) 13316;
	public static final short code13318 = (short) 13318;

	public static final short code10241 = (short) 10241;
	public static final short code10243 = (short) 10243;
	public static final short code10244 = (short) 10244;
	public static final short code10245 = (short) 10245;
	public static final short code10246 = (short) 10246;
	public static final short code10247 = (short) 10247;
	public static final short code10248 = (short) 10248;
	public static final short code10249 = (short) 10249;
	public static final short code10250 = (short) 10250;
	public static final short code10251 = (short) 10251;
	public static final short code10252 = (short) 10252;
	public static final short code10253 = (short) 10253;
	public static final short code10254 = (short) 10254;
	public static final short code10255 = (short) 10255;
	public static final short code10256 = (short) 10256;
	public static final short code10258 = (short) 10258;

	public static final short code13828 = (short) 13828;
	public static final short code13825 = (short) 13825;
	public static final short code13826 = (short) 13826;
	public static final short code13827 = (short) 13827;
	public static final short code13830 = (short) 13830;

	public static final short code14338 = (short) 14338;
	public static final short code14353 = (short) 14353;

	/** Authentication modes of a signed assertion: user verified only, or also a transaction confirmed. */
	public static final byte MODE_NO_TRANSACTION = 1;
	public static final byte MODE_TRANSACTION = 2;

	/**
	 * These are not final, so any code can reassign them. defaultMode starts equal to
	 * MODE_NO_TRANSACTION.
	 */
	public static byte defaultMode = 1;
	public static byte defaultKind = 2;
	
	/**
	 * Masks a single bit. The short is widened to int before the AND, so a negative tag such as
	 * (short) 0xF000 still tests true. Example: 13313 (0x3401) has 0x1000 set and returns true,
	 * while 10241 (0x2801) returns false.
	 */
	public static boolean hasBit4096(short aTag){
		return (aTag & 0x1000) == 4096;
	}
	
	/**
	 * Example: 10241 (0x2801) and 13313 (0x3401) both have 0x2000 set and return true, while 4096
	 * (0x1000) returns false.
	 */
	public static boolean hasBit8192(short aTag){
		return (aTag & 0x2000) == 8192;
	}
	
}
